/*
 * Spring MVC mapping declarations for file transfer: starting an upload, streaming a whole file or
 * one version into the HTTP response, and a clean-up call that takes the uuids of the files to
 * keep.
 */
package nc.core.fileService.util.services;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

import javax.servlet.http.HttpServletResponse;

import nc.core.fileService.util.domain.FileUploadDetails;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

public interface FileService {

    @RequestMapping(value = "/file/init", method = RequestMethod.POST)
    FileUploadDetails initFile(FileUploadDetails fileUploadDetails, boolean checkPermission);

    @RequestMapping(value = "/file/{repositoryUuid}", method = RequestMethod.GET)
    void getFile(HttpServletResponse response, UUID repositoryUuid, boolean checkPermission);

    /**
     * Takes an integer version id, where getFile takes a repository uuid.
     */
    @RequestMapping(value = "/file/version/{versionId}", method = RequestMethod.GET)
    void getFileVersion(HttpServletResponse response, Integer versionId);

    @RequestMapping(value = "/file/cleanUp", method = RequestMethod.POST)
    void cleanUp(List<UUID> fileToKeepUuidList) throws IOException;
}
