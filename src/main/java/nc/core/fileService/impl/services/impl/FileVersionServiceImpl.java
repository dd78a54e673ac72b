/*
 * Lists, restores and looks up versions of stored files. Listing needs an active file and VIEW on
 * its chain. Restoring needs EDIT and appends a new version that reuses an old version's hash, so
 * both versions point at the same stored bytes. Versions can also be listed by content hash or
 * fetched by id.
 */
package nc.core.fileService.impl.services.impl;

import java.util.List;
import java.util.UUID;

import nc.core.baseDb.annotations.TransactionalForThrowable;
import nc.core.baseDb.services.PermissionService;
import nc.core.fileService.impl.dao.FileDao;
import nc.core.fileService.impl.dao.FileVersionDao;
import nc.core.fileService.impl.entity.File;
import nc.core.fileService.impl.entity.FileVersion;
import nc.core.fileService.impl.services.FileService;
import nc.core.fileService.impl.services.FileVersionService;
import nc.core.fileService.impl.utils.FileVersionUtils;
import nc.core.fileService.impl.utils.RepositoryUtils;
import nc.core.fileService.util.domain.FileVersionDetails;
import nc.core.fileService.util.enums.FileMessageCodes;
import nc.core.systemutil.enums.AccessRightEnum;
import nc.core.systemutil.utils.TimeUtils;
import nc.core.util.exceptions.GeneralException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@TransactionalForThrowable
public class FileVersionServiceImpl implements FileVersionService {

    @Autowired
    private FileVersionDao fileVersionDao;

    @Autowired
    private FileDao fileDao;

    @Autowired
    private FileService fileService;

    @Autowired
    private PermissionService permissionService;

    @Override
    @Transactional(readOnly = true)
    public List<FileVersionDetails> list(UUID fileUuid, List<UUID> ownerUuidList) {
        File file = fileService.getActiveFile(fileUuid);
        permissionService.throwIfNoPermissionToAnyResource(RepositoryUtils.getParentsList(file, true), ownerUuidList, AccessRightEnum.VIEW);

        List<FileVersion> fileVersionList = file.getVersionList();
        return FileVersionUtils.newFileVersionDetailsList(fileVersionList);
    }

    @Override
    public void restore(Integer versionId, UUID userUuid, List<UUID> ownerUuidList) {
        FileVersion fileVersionToRestore = getFileVersion(versionId);
        File file = fileVersionToRestore.getFile();
        permissionService.throwIfNoPermissionToAnyResource(RepositoryUtils.getParentsList(file, true), ownerUuidList, AccessRightEnum.EDIT);
        // The new number is one above the highest number stored for the file. For example, a
        // maximum of 4 gives version 5, whichever version is being restored.
        FileVersion newFileVersion = FileVersionUtils.newFileVersion(fileVersionToRestore.getHash(),
                fileVersionDao.getMaxFileVersionNumber(file.getUuid()) + 1, TimeUtils.getNowTimestamp(),
                fileVersionToRestore.getSize(), file, userUuid);
        file = FileVersionUtils.addNewFileVersion(file, newFileVersion);
        fileDao.save(file);
    }

    @Override
    @Transactional(readOnly = true)
    public List<FileVersionDetails> listByHash(String hash) {
        List<FileVersion> fileVersionList = fileVersionDao.findByHash(hash);
        return FileVersionUtils.newFileVersionDetailsList(fileVersionList);
    }

    @Override
    @Transactional(readOnly = true)
    public FileVersion getFileVersion(Integer versionId) {
        FileVersion fileVersion = fileVersionDao.findById(versionId).orElse(null);
        if (fileVersion != null) {
            return fileVersion;
        } else {
            throw new GeneralException(FileMessageCodes.FILE_VERSION_NOT_FOUND, String.format("File version with id %d not found", versionId));
        }
    }

}
