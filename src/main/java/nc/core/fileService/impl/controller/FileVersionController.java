/*
 * Lists and restores file versions over HTTP, passing the caller's owner UUID list from
 * AuthenticationToken to the implementation FileVersionService so that both operations are scoped
 * to those owners.
 */
package nc.core.fileService.impl.controller;

import java.util.List;
import java.util.UUID;

import nc.core.fileService.util.domain.FileVersionDetails;
import nc.core.fileService.util.services.FileVersionService;
import nc.core.util.configs.AuthenticationToken;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class FileVersionController implements FileVersionService {

    @Autowired
    private nc.core.fileService.impl.services.FileVersionService fileVersionService;
    @Autowired
    private AuthenticationToken authenticationToken;

    /**
     * Returns the versions of the file identified by fileUuid, as the service filters them by
     * owner.
     */
    public List<FileVersionDetails> list(@PathVariable("fileUuid") UUID fileUuid) {
        return fileVersionService.list(fileUuid, authenticationToken.getOwnerUuidList());
    }

    /**
     * Restore also passes the caller's user UUID, which listing does not need.
     */
    public void restore(@PathVariable("versionId") Integer versionId) {
        fileVersionService.restore(versionId, authenticationToken.getUserUuid(), authenticationToken.getOwnerUuidList());
    }

}
