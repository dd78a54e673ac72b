/*
 * Saves folder details over HTTP through the implementation FolderService, adding the caller's
 * identity from AuthenticationToken.
 */
package nc.core.fileService.impl.controller;

import nc.core.fileService.util.domain.FolderDetails;
import nc.core.fileService.util.services.FolderService;
import nc.core.util.configs.AuthenticationToken;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class FolderController implements FolderService {

    @Autowired
    private nc.core.fileService.impl.services.FolderService folderService;
    @Autowired
    private AuthenticationToken authenticationToken;

    public FolderDetails save(@RequestBody FolderDetails folderDetails,
                              @RequestParam(value = "checkPermission", defaultValue = "true") boolean checkPermission) {
        // The argument order here is checkPermission first and then the user and owner identity,
        // which differs from FileController.initFile; keep it when editing either call.
        return folderService.save(folderDetails, checkPermission, authenticationToken.getUserUuid(), authenticationToken.getOwnerUuidList());
    }

}
