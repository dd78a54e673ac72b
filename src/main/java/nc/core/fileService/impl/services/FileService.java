package nc.core.fileService.impl.services;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.UUID;

import nc.core.fileService.impl.entity.File;
import nc.core.fileService.util.domain.FileDetails;
import nc.core.fileService.util.domain.FileUploadDetails;

public interface FileService {

    FileUploadDetails initFile(FileUploadDetails fileUploadDetails, UUID currentUserId, List<UUID> accessIds, boolean isRepaired);

    File getActiveFile(UUID fileId);

    File getFile(UUID fileId);

    java.io.File getIoFile(UUID fileId, List<UUID> accessIds);

    java.io.File getIoFile(UUID fileId, List<UUID> accessIds, boolean preReserveGenerated);

    FileDetails addSlice(InputStream inputStream, String containerFileName, int sliceIndex, int sliceCount, UUID fileId, List<UUID> accessIds, boolean reserve);

    java.io.File getIoFile(Integer fileChunkId, List<UUID> accessIds);

    void cleanUp(List<UUID> resourceIds) throws IOException;
}
