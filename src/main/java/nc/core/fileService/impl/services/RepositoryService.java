/*
 * Declares operations on repository nodes, the type that both file and folder entities are handled
 * as when archiving: listing under a parent folder, fetching one with a required access right,
 * moving, copying, deleting and changing status within the given owners, and a cleanUp over file
 * hashes that may throw IOException.
 */
package nc.core.fileService.impl.services;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

import nc.core.fileService.impl.entity.Repository;
import nc.core.fileService.util.domain.RepositoryDetails;
import nc.core.fileService.util.domain.RepositoryMove;
import nc.core.systemutil.enums.AccessRightEnum;
import nc.core.util.enums.ResourceStatusEnum;

public interface RepositoryService {


    List<RepositoryDetails> list(UUID parentFolderUuid, String additionalPath, List<UUID> ownerUuidList, List<UUID> fileUUIDList, boolean checkPermission);

    RepositoryDetails get(UUID folderUuid, String additionalPath, List<UUID> ownerUuidList, AccessRightEnum accessRightEnum);

    void move(RepositoryMove repositoryMove, List<UUID> ownerUuidList);

    void copy(RepositoryMove repositoryMove, UUID userUuid, List<UUID> ownerUuidList);

    void delete(UUID repositoryUuid, List<UUID> ownerUuidList);

    Repository getActiveRepository(UUID repositoryUuid);

    Repository getRepository(UUID repositoryUuid);

    void changeStatus(UUID repositoryUuid, ResourceStatusEnum resourceStatus, List<UUID> ownerUuidList);

    void cleanUp(List<String> fileHashList) throws IOException;
}
