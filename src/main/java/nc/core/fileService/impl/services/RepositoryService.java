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


    List<RepositoryDetails> list(UUID folderId, String name, List<UUID> words, List<UUID> orderFieldSet, boolean orderDiscendent);

    RepositoryDetails get(UUID repositoryId, String password, List<UUID> accessIds, AccessRightEnum accessRight);

    void move(RepositoryMove repositoryMove, List<UUID> orderFieldSet);

    void copy(RepositoryMove repositoryMove, UUID repositoryId, List<UUID> orderFieldSet);

    void delete(UUID ownRepositoryId, List<UUID> orderFieldSet);

    Repository getActiveRepository(UUID fileId);

    Repository getRepository(UUID fileId);

    void changeStatus(UUID repositoryId, ResourceStatusEnum resourceStatusEnum, List<UUID> orderFieldSet);

    void cleanUp(List<String> fileHashes) throws IOException;
}
