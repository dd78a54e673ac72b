package nc.core.fileService.impl.services;

import java.util.List;
import java.util.UUID;

import nc.core.fileService.impl.entity.FileVersion;
import nc.core.fileService.util.domain.FileVersionDetails;

public interface FileVersionService {
    List<FileVersionDetails> list(UUID fileId, List<UUID> accessIds);

    void restore(Integer fileChunkId, UUID fileId, List<UUID> accessIds);

    List<FileVersionDetails> listByHash(String hash);

    FileVersion getFileVersion(Integer hash);
}
