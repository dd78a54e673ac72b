/*
 * Declares file version operations: listing the versions of a file or those with a content hash,
 * restoring a version by id for a user, and fetching one.
 */
package nc.core.fileService.impl.services;

import java.util.List;
import java.util.UUID;

import nc.core.fileService.impl.entity.FileVersion;
import nc.core.fileService.util.domain.FileVersionDetails;

public interface FileVersionService {
    List<FileVersionDetails> list(UUID fileUuid, List<UUID> ownerUuidList);

    void restore(Integer versionId, UUID userUuid, List<UUID> ownerUuidList);

    List<FileVersionDetails> listByHash(String hash);

    FileVersion getFileVersion(Integer versionId);
}
