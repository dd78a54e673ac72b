package nc.core.fileService.impl.services;

import java.util.List;
import java.util.UUID;

import nc.core.fileService.impl.entity.Folder;
import nc.core.fileService.util.domain.FolderDetails;

public interface FolderService {

    FolderDetails save(FolderDetails folderDetails, boolean newFolder, UUID parentFolderId, List<UUID> accessIds);

    Folder getActiveFolder(UUID folderId);

    Folder getFolder(UUID folderId);
}
