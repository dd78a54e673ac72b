/*
 * Declares folder operations: saving folder details with an optional permission check for a user
 * and owners, and fetching folder entities by UUID.
 */
package nc.core.fileService.impl.services;

import java.util.List;
import java.util.UUID;

import nc.core.fileService.impl.entity.Folder;
import nc.core.fileService.util.domain.FolderDetails;

public interface FolderService {

    FolderDetails save(FolderDetails folderDetails, boolean checkPermission, UUID userUuid, List<UUID> ownerUuidList);

    Folder getActiveFolder(UUID folderUuid);

    Folder getFolder(UUID folderUuid);
}
