/*
 * Declares operations on file entities keyed by UUID or version id: initialising an upload, adding
 * slice sliceNo of flowTotalChunks from a stream, fetching entities and their java.io.File on
 * disk, and a cleanUp that may throw IOException. Five of the eight take an owner UUID list, and
 * some take a checkPermission flag.
 */
package nc.core.fileService.impl.services;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.UUID;

import nc.core.fileService.impl.entity.File;
import nc.core.fileService.util.domain.FileDetails;
import nc.core.fileService.util.domain.FileUploadDetails;

public interface FileService {

    FileUploadDetails initFile(FileUploadDetails fileUploadDetails, UUID userUuid, List<UUID> ownerUuidList, boolean checkPermission);

    File getActiveFile(UUID fileUuid);

    File getFile(UUID fileUuid);

    java.io.File getIoFile(UUID repositoryUuid, List<UUID> ownerUuidList);

    java.io.File getIoFile(UUID repositoryUuid, List<UUID> ownerUuidList, boolean checkPermission);

    FileDetails addSlice(InputStream sliceInputStream, String uniqueIdentifier, int sliceNo, int flowTotalChunks, UUID userUuid, List<UUID> ownerUuidList, boolean checkPermission);

    java.io.File getIoFile(Integer versionId, List<UUID> ownerUuidList);

    void cleanUp(List<UUID> fileToKeepUuidList) throws IOException;
}
