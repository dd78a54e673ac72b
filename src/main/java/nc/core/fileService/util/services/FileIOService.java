/*
 * Spring MVC endpoint declarations for raw filesystem work: setting up the initial directory tree,
 * creating folders, and deleting by absolute path.
 */
package nc.core.fileService.util.services;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

public interface FileIOService {

    @RequestMapping(value = "/fileIO/directoryTree/create", method = RequestMethod.POST)
    void createInitialDirectoryTree();

    @RequestMapping(value = "/fileIO/folder/create", method = RequestMethod.POST)
    String createEmptyFolder(String absolutePath);

    /**
     * Spring cannot map two handlers to the same URL and method, so this overload has its own
     * path.
     */
    @RequestMapping(value = "/fileIO/folder/create/child", method = RequestMethod.POST)
    String createEmptyFolder(String absolutePath, String folderName);

    @RequestMapping(value = "/fileIO/delete", method = RequestMethod.POST)
    void delete(String absolutePath);
}
