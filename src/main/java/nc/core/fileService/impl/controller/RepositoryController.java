/*
 * Handles requests on repository entries: listing, fetching, moving, copying, deleting and
 * changing status. Each call delegates to the implementation RepositoryService together with the
 * caller's owner UUID list from AuthenticationToken. cleanUp takes no request input; it links the
 * file hashes found on disk by FileIOService to the repository service, and FileController calls
 * it after its own clean-up.
 */
package nc.core.fileService.impl.controller;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import nc.core.fileService.impl.services.FileIOService;
import nc.core.fileService.util.domain.RepositoryDetails;
import nc.core.fileService.util.domain.RepositoryMove;
import nc.core.fileService.util.services.RepositoryService;
import nc.core.systemutil.enums.AccessRightEnum;
import nc.core.util.configs.AuthenticationToken;
import nc.core.util.enums.ResourceStatusEnum;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class RepositoryController implements RepositoryService {

    private static final Logger logger = LoggerFactory.getLogger(RepositoryController.class);

    @Autowired
    private nc.core.fileService.impl.services.RepositoryService repositoryService;
    @Autowired
    private AuthenticationToken authenticationToken;
    @Autowired
    private FileIOService fileIOService;

    /**
     * fileUUIDArray is optional; when it is missing or empty, the service receives an empty list
     * rather than null.
     */
    public List<RepositoryDetails> list(@RequestParam(value = "parentFolderUuid", required = false) UUID parentFolderUuid,
                                        @RequestParam(value = "additionalPath", required = false) String additionalPath,
                                        @RequestParam(value = "fileUUIDArray", required = false) UUID[] fileUUIDArray,
                                        @RequestParam(value = "checkPermission", defaultValue = "true") boolean checkPermission) {
        List<UUID> fileUUIDList = new ArrayList<>();
        if (fileUUIDArray != null && fileUUIDArray.length > 0) {
            for (UUID fileUUID : fileUUIDArray) {
                fileUUIDList.add(fileUUID);
            }
        }
        return repositoryService.list(parentFolderUuid,
                additionalPath,
                authenticationToken.getOwnerUuidList(),
                fileUUIDList,
                checkPermission);
    }

    public RepositoryDetails get(@RequestParam(value = "folderUuid", required = false) UUID folderUuid,
                                 @RequestParam(value = "additionalPath", required = false) String additionalPath,
                                 @RequestParam(value = "checkPermission", defaultValue = "true") boolean checkPermission) {
        // Converts the boolean into the access right to check: VIEW when checkPermission is true
        // and null when it is false.
        return repositoryService.get(folderUuid, additionalPath, authenticationToken.getOwnerUuidList(), checkPermission ? AccessRightEnum.VIEW : null);
    }

    public void move(@RequestBody RepositoryMove repositoryMove) {
        repositoryService.move(repositoryMove, authenticationToken.getOwnerUuidList());
    }

    public void copy(@RequestBody RepositoryMove repositoryMove) {
        // Unlike move, copy also passes the caller's user UUID.
        repositoryService.copy(repositoryMove, authenticationToken.getUserUuid(), authenticationToken.getOwnerUuidList());
    }

    public void delete(@PathVariable("repositoryUuid") UUID repositoryUuid) {
        repositoryService.delete(repositoryUuid, authenticationToken.getOwnerUuidList());
    }

    /**
     * The status path segment is converted to ResourceStatusEnum by name before this method runs,
     * so an unknown name fails during conversion and never reaches the service.
     */
    public void changeStatus(@PathVariable("repositoryUuid") UUID repositoryUuid, @PathVariable("resourceStatusEnum") ResourceStatusEnum resourceStatusEnum) {
        repositoryService.changeStatus(repositoryUuid, resourceStatusEnum, authenticationToken.getOwnerUuidList());
    }

    public void cleanUp() throws IOException {
        // The hashes are read from disk first; an IOException there propagates, and the repository
        // service is then not called.
        List<String> fileHashList = fileIOService.listFileHashes();
        logger.info(String.format("File hash list selected. Count %d", fileHashList.size()));
        repositoryService.cleanUp(fileHashList);
    }
}
