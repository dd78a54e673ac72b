/*
 * Serves file upload, download and clean-up over HTTP by delegating to the implementation
 * FileService. Each call adds the caller's user UUID and owner UUID list from AuthenticationToken,
 * so the service can scope access. An upload is registered through initFile and then arrives in
 * numbered slices through addSlice, grouped by an identifier. Downloads resolve a java.io.File and
 * stream it into the response with a Content-Length header. cleanUp runs the file clean-up first
 * and then the repository clean-up.
 */
package nc.core.fileService.impl.controller;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import nc.core.fileService.impl.services.FileIOService;
import nc.core.fileService.util.domain.FileDetails;
import nc.core.fileService.util.domain.FileUploadDetails;
import nc.core.fileService.util.services.FileService;
import nc.core.util.configs.AuthenticationToken;
import nc.core.util.enums.MessageCodes;
import nc.core.util.exceptions.GeneralException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
public class FileController implements FileService {

    private static final Logger logger = LoggerFactory.getLogger(FileController.class);

    /**
     * Uses the fully qualified name because this class implements an interface with the same
     * simple name, FileService.
     */
    @Autowired
    private nc.core.fileService.impl.services.FileService fileService;
    @Autowired
    private FileIOService fileIOService;
    @Autowired
    private RepositoryController repositoryController;
    @Autowired
    private AuthenticationToken authenticationToken;

	/**
	 * Passes checkPermission unchanged to the service; it is true unless the request explicitly
	 * sets it to false.
	 */
	public FileUploadDetails initFile(@RequestBody FileUploadDetails fileUploadDetails,
                                      @RequestParam(value = "checkPermission", defaultValue = "true") boolean checkPermission) {
        return fileService.initFile(fileUploadDetails,
                authenticationToken.getUserUuid(),
                authenticationToken.getOwnerUuidList(),
                checkPermission);
    }

    /**
     * Receives one slice of an upload: flowIdentifier groups the slices of one upload,
     * flowChunkNumber gives this slice's position and flowTotalChunks gives how many slices the
     * upload has.
     */
    @RequestMapping(value="/file/slice/add", method = RequestMethod.POST)
    FileDetails addSlice(HttpServletRequest request,
                                @RequestParam(value = "file", required = false) MultipartFile slice,
                                @RequestParam("flowChunkNumber") Integer flowChunkNumber,
                                @RequestParam("flowIdentifier") String flowIdentifier,
                                @RequestParam("flowTotalChunks") Integer flowTotalChunks,
                                @RequestParam(value = "checkPermission", defaultValue = "true") boolean checkPermission) throws IOException, ClassNotFoundException {
        // If no multipart "file" part was sent, the raw request body is read as the slice instead.
        // The chosen stream is passed on open and is not closed in this method.
        return fileService.addSlice(slice == null ? request.getInputStream() : slice.getInputStream(),
                                flowIdentifier,
                                flowChunkNumber,
                                flowTotalChunks,
                                authenticationToken.getUserUuid(),
                                authenticationToken.getOwnerUuidList(),
                                checkPermission);
    }

    /**
     * Looks up the file by repository UUID, limited to the caller's owner list, then writes its
     * bytes into the response.
     */
    public void getFile(HttpServletResponse response,
                        @PathVariable("repositoryUuid") UUID repositoryUuid,
                        @RequestParam(value = "checkPermission", defaultValue = "true") boolean checkPermission) {
        File file = fileService.getIoFile(repositoryUuid,
                authenticationToken.getOwnerUuidList(),
                checkPermission);
        copyStream(response, file);
    }

    public void getFileVersion(HttpServletResponse response,
                               @PathVariable("versionId") Integer versionId) {
        // Unlike getFile, the version lookup takes no checkPermission flag and passes only the
        // owner list.
        File file = fileService.getIoFile(versionId, authenticationToken.getOwnerUuidList());
        copyStream(response, file);
    }

    /**
     * The info line is logged only if both clean-up steps return without throwing.
     */
    public void cleanUp(@RequestBody List<UUID> fileToKeepUuidList) throws IOException {
        fileService.cleanUp(fileToKeepUuidList);
        // Runs after the file clean-up; it reads the file hashes currently on disk and passes them
        // to the repository service.
        repositoryController.cleanUp();
        logger.info("Repository clean up executed");
    }

    /**
     * Any failure in opening, sizing or copying is rethrown as a GeneralException with
     * GEN_UnknownFailure, keeping the original exception as the cause.
     */
    private void copyStream(HttpServletResponse response, File file) {
        try {
            InputStream fileInputStream = fileIOService.getInputStream(file);
            // The length header must be set before copyStreams writes the body; once the response
            // is committed, header changes no longer reach the client.
            response.setHeader("Content-Length", fileIOService.getSize(file).toString());
            fileIOService.copyStreams(fileInputStream, response.getOutputStream());
            fileInputStream.close();
        } catch (Exception ex) {
            throw new GeneralException(MessageCodes.GEN_UnknownFailure, "Exception while copying stream!", ex);
        }
    }

    /**
     * These setters allow the field-injected services to be replaced by direct assignment.
     */
    public void setFileService(nc.core.fileService.impl.services.FileService fileService) {
        this.fileService = fileService;
    }

    public void setFileIOService(FileIOService fileIOService) {
        this.fileIOService = fileIOService;
    }
}
