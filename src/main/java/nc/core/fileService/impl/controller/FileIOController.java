/*
 * Handles folder creation and deletion requests that name absolute paths on disk and passes them
 * to the implementation FileIOService. Every method that takes a path first checks, through
 * requireInsideBaseFolder, that the path resolves inside the configured base folder. A path
 * outside it ends the request with an IllegalArgumentException before the service is called.
 */
package nc.core.fileService.impl.controller;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

import nc.core.fileService.impl.configuration.Configuration;

import nc.core.fileService.util.services.FileIOService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class FileIOController implements FileIOService {

    @Autowired
    private nc.core.fileService.impl.services.FileIOService fileIOService;
    @Autowired
    private Configuration configuration;

    /**
     * Takes no path, so no base folder check is needed.
     */
    public void createInitialDirectoryTree() {
        fileIOService.createInitialDirectoryTree();
    }
    public String createEmptyFolder(@RequestParam("absolutePath") String absolutePath) {
        requireInsideBaseFolder(new File(absolutePath));
        return fileIOService.createEmptyFolder(absolutePath).getAbsolutePath();
    }
    public String createEmptyFolder(@RequestParam("absolutePath") String absolutePath,
                                    @RequestParam("folderName") String folderName) {
        requireInsideBaseFolder(new File(absolutePath));
        // Checks the joined path as well, because folderName can contain ".." segments: with base
        // /data, absolutePath /data/a and folderName "../../etc", this normalizes to /etc and is
        // rejected.
        requireInsideBaseFolder(new File(absolutePath, folderName));
        return fileIOService.createEmptyFolder(new File(absolutePath), folderName).getAbsolutePath();
    }
    public void delete(@RequestParam("absolutePath") String absolutePath) {
        requireInsideBaseFolder(new File(absolutePath));
        fileIOService.delete(absolutePath, false);
    }

    /**
     * Both paths are made absolute, with relative ones resolved against the process working
     * directory, and normalized so that ".." segments are removed by their text. Path.startsWith
     * compares whole name elements, so /data2/x is not treated as lying inside /data.
     */
    private void requireInsideBaseFolder(File file) {
        Path base = Paths.get(configuration.getFilesystemBaseFolderPath()).toAbsolutePath().normalize();
        Path target = file.toPath().toAbsolutePath().normalize();
        if (!target.startsWith(base)) {
            throw new IllegalArgumentException("Path is outside the file system base folder");
        }
    }
}
