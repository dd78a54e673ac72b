/*
 * Creates and updates folders in the repository tree. A folder name must be unique among the
 * ACTIVE folders under one parent, where a null parent means the top level. Updates need EDIT on
 * the folder, and a folder cannot be moved below itself. When permissions are checked, EDIT is
 * also needed on the target parent. A newly created folder grants EDIT to the creating user.
 */
package nc.core.fileService.impl.services.impl;

import java.util.List;
import java.util.Objects;
import java.util.UUID;

import nc.core.baseDb.annotations.TransactionalForThrowable;
import nc.core.baseDb.services.PermissionService;
import nc.core.baseDb.utils.entity.PermissionUtils;
import nc.core.fileService.impl.dao.FolderDao;
import nc.core.fileService.impl.entity.Folder;
import nc.core.fileService.impl.services.FolderService;
import nc.core.fileService.impl.utils.FolderUtils;
import nc.core.fileService.impl.utils.RepositoryUtils;
import nc.core.fileService.util.domain.FolderDetails;
import nc.core.fileService.util.enums.FileMessageCodes;
import nc.core.systemutil.enums.AccessRightEnum;
import nc.core.util.enums.MessageCodes;
import nc.core.util.enums.ResourceStatusEnum;
import nc.core.util.exceptions.GeneralException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@TransactionalForThrowable
public class FolderServiceImpl implements FolderService {

    @Autowired
    private FolderDao folderDao;

    @Autowired
    private PermissionService permissionService;

    @Override
    public FolderDetails save(FolderDetails folderDetails, boolean checkPermission, UUID userUuid, List<UUID> ownerUuidList) {
        FolderDetails parentFolderDetails = folderDetails.getParentFolderDetails();
        if (folderDetails.getUuid() == null) {
            Folder parentFolder = parentFolderDetails == null ? null : getFolder(parentFolderDetails.getUuid());
            throwIfAlreadyExists(folderDetails.getName(), parentFolder);
        } else {
            // Changing a folder needs EDIT on it. The name check runs only when the name or the
            // parent changes, so saving a folder unchanged does not conflict with itself.
            Folder oldFolder = getFolder(folderDetails.getUuid());
            if (checkPermission) {
                permissionService.throwIfNoPermissionToAnyResource(RepositoryUtils.getParentsList(oldFolder, true), ownerUuidList, AccessRightEnum.EDIT);
            }
            Folder parentFolder = parentFolderDetails != null ? getFolder(parentFolderDetails.getUuid()) : null;
            if (parentFolder != null) {
                // Blocks a move that would place the folder inside its own subtree.
                RepositoryUtils.throwIfMovedBelowItself(oldFolder, parentFolder);
            }
            UUID oldParentUuid = oldFolder.getParentFolder() == null ? null : oldFolder.getParentFolder().getUuid();
            if (!oldFolder.getName().equals(folderDetails.getName()) || !Objects.equals(oldParentUuid, parentFolder == null ? null : parentFolder.getUuid())) {
                throwIfAlreadyExists(folderDetails.getName(), parentFolder);
            }
        }
        // Applies to both create and update: the target parent must be ACTIVE and the caller needs
        // EDIT on its chain.
        if (checkPermission && parentFolderDetails != null) {
            Folder parentFolder = getActiveFolder(parentFolderDetails.getUuid());
            permissionService.throwIfNoPermissionToAnyResource(RepositoryUtils.getParentsList(parentFolder, true), ownerUuidList, AccessRightEnum.EDIT);
        }
        // The entity is built entirely from the incoming details, so whatever they carry,
        // including the parent, is what gets saved.
        Folder folder = FolderUtils.newFolder(folderDetails);
        folder = folderDao.save(folder);
        // The given user receives EDIT on a created folder; with a null user, or on an update, no
        // permission is written.
        if (userUuid != null && folderDetails.getUuid() == null) {
            permissionService.save(PermissionUtils.newPermissionDetails(userUuid, AccessRightEnum.EDIT, folder.getUuid()));

        }
        return FolderUtils.newFolderDetails(folder, true, false);
    }

    @Override
    @Transactional(readOnly = true)
    public Folder getActiveFolder(UUID folderUuid) {
        Folder folder = getFolder(folderUuid);
        if (folder.getResourceStatusEnum().equals(ResourceStatusEnum.ACTIVE)) {
            return folder;
        } else {
            throw new GeneralException(MessageCodes.RESOURCE_StatusInvalid, String.format("Folder with uuid %s is not active", folderUuid));
        }
    }

    @Override
    @Transactional(readOnly = true)
    public Folder getFolder(UUID folderUuid) {
        Folder folder = folderDao.findById(folderUuid).orElse(null);
        if (folder != null) {
            return folder;
        } else {
            throw new GeneralException(FileMessageCodes.FILE_FOLDER_NOT_FOUND, String.format("Folder with uuid %s not found", folderUuid));
        }
    }

    /**
     * Only ACTIVE folders count as a clash, so a name freed by a folder in another status can be
     * reused.
     */
    private void throwIfAlreadyExists(String folderName, Folder parentFolder) {
        Folder folder = folderDao.findByParentFolderAndNameAndResourceStatusEnum(parentFolder, folderName, ResourceStatusEnum.ACTIVE);
        if (folder != null) {
            throw new GeneralException(FileMessageCodes.FILE_FOLDER_ALREADY_EXISTS, String.format("Folder with name %s already exists", folder.getName()));
        }
    }

}
