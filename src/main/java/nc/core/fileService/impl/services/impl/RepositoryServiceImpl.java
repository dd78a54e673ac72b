/*
 * Manages a tree of folders and files held in the database, with file content kept on disk under a
 * path derived from each version's hash. Mutating calls load the entity through
 * getActiveRepository or getRepository, then check the caller's right on that entity and its
 * parent chain through PermissionService, and only then save through RepositoryDao. Text paths are
 * resolved one name at a time from a start folder, through its active children. Deleting a file
 * and running cleanUp remove on-disk content only when no FileVersion still refers to that hash.
 */
package nc.core.fileService.impl.services.impl;

import com.google.common.collect.Lists;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import nc.core.baseDb.annotations.TransactionalForThrowable;
import nc.core.baseDb.services.PermissionService;
import nc.core.baseDb.utils.entity.PermissionUtils;
import nc.core.fileService.impl.configuration.Configuration;
import nc.core.fileService.impl.dao.FileVersionDao;
import nc.core.fileService.impl.dao.RepositoryDao;
import nc.core.fileService.impl.entity.File;
import nc.core.fileService.impl.entity.FileVersion;
import nc.core.fileService.impl.entity.Folder;
import nc.core.fileService.impl.entity.Repository;
import nc.core.fileService.impl.services.FileIOService;
import nc.core.fileService.impl.services.FileVersionService;
import nc.core.fileService.impl.services.FolderService;
import nc.core.fileService.impl.services.RepositoryService;
import nc.core.fileService.impl.utils.PathUtils;
import nc.core.fileService.impl.utils.RepositoryUtils;
import nc.core.fileService.util.domain.RepositoryDetails;
import nc.core.fileService.util.domain.RepositoryMove;
import nc.core.fileService.util.enums.FileMessageCodes;
import nc.core.systemutil.enums.AccessRightEnum;
import nc.core.util.enums.MessageCodes;
import nc.core.util.enums.ResourceStatusEnum;
import nc.core.util.exceptions.GeneralException;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@TransactionalForThrowable
public class RepositoryServiceImpl implements RepositoryService {

    private static final Logger logger = LoggerFactory.getLogger(RepositoryServiceImpl.class);

    @Autowired
    private FileVersionDao fileVersionDao;
    @Autowired
    private RepositoryDao repositoryDao;
    @Autowired
    private FileIOService fileIOService;
    @Autowired
    private FileVersionService fileVersionService;
    @Autowired
    private FolderService folderService;
    @Autowired
    private Configuration configuration;
    @Autowired
    private PermissionService permissionService;

    /**
     * Takes every collaborator except fileVersionDao, which only field injection supplies; cleanUp
     * is the one method that reads it.
     */
    public RepositoryServiceImpl(RepositoryDao repositoryDao, FileIOService fileIOService, FileVersionService fileVersionService, FolderService folderService, Configuration configuration, PermissionService permissionService) {
        this.repositoryDao = repositoryDao;
        this.fileIOService = fileIOService;
        this.fileVersionService = fileVersionService;
        this.folderService = folderService;
        this.configuration = configuration;
        this.permissionService = permissionService;
    }

    protected RepositoryServiceImpl() {
    }

    @Transactional(readOnly = true)
    @Override
    public List<RepositoryDetails> list(UUID parentFolderUuid, String additionalPath, List<UUID> ownerUuidList, List<UUID> fileUUIDList, boolean checkPermission) {
        // An explicit uuid list takes precedence over folder and path. Spring Data's findAllById
        // skips ids that have no row, so unknown uuids shrink the result instead of raising an
        // error. Each entity found needs VIEW on itself or a parent.
        if (fileUUIDList != null && fileUUIDList.size() > 0) {
            List<Repository> repositoryList = repositoryDao.findAllById(fileUUIDList);
            if (checkPermission) {
                for (Repository repository : repositoryList) {
                    this.permissionService.throwIfNoPermissionToAnyResource(RepositoryUtils.getParentsList(repository, true), ownerUuidList, AccessRightEnum.VIEW);
                }
            }
            return RepositoryUtils.newRepositoryDetailsList(repositoryList);
        } else if (parentFolderUuid != null || !StringUtils.isEmpty(additionalPath)) {
            // A null folder stands for the top level, so a path given alone is resolved from the
            // top.
            Folder parentFolder = null;
            if (parentFolderUuid != null) {
                parentFolder = folderService.getActiveFolder(parentFolderUuid);
            }
            if (!StringUtils.isEmpty(additionalPath)) {
                parentFolder = getFolderFromAdditionalPath(parentFolder, additionalPath);
            }
            // A top-level listing, where the folder is still null, has no resource to check and so
            // skips the permission check.
            if (checkPermission && parentFolder != null) {
                this.permissionService.throwIfNoPermissionToAnyResource(RepositoryUtils.getParentsList(parentFolder, true), ownerUuidList, AccessRightEnum.VIEW);
            }
            // Returns only active children; archived or otherwise inactive entries are left out.
            List<Repository> repositoryList = repositoryDao.findByParentFolderAndResourceStatusEnum(parentFolder, ResourceStatusEnum.ACTIVE);
            return RepositoryUtils.newRepositoryDetailsList(repositoryList);
        } else if (fileUUIDList != null && fileUUIDList.size() > 0) {
            List<Repository> repositoryList = repositoryDao.findAllById(fileUUIDList);
            if (checkPermission) {
                for (Repository repository : repositoryList) {
                    this.permissionService.throwIfNoPermissionToAnyResource(RepositoryUtils.getParentsList(repository, true), ownerUuidList, AccessRightEnum.VIEW);
                }
            }
            return RepositoryUtils.newRepositoryDetailsList(repositoryList);
        } else {
            // With no uuid list, folder uuid or path, no repository is looked up at all.
            return RepositoryUtils.newRepositoryDetailsList(null);
        }
    }

    @Transactional(readOnly = true)
    @Override
    public RepositoryDetails get(UUID folderUuid, String additionalPath, List<UUID> ownerUuidList, AccessRightEnum accessRightEnum) {
        // Resolves the folder the same way as list. If neither a uuid nor a path is given, folder
        // stays null and the result describes the top level.
        Folder folder = null;
        if (folderUuid != null) {
            folder = folderService.getActiveFolder(folderUuid);
        }
        if (!StringUtils.isEmpty(additionalPath)) {
            folder = getFolderFromAdditionalPath(folder, additionalPath);
        }
        // A null access right skips the check, so a caller can read without any permission check.
        if (accessRightEnum != null && folder != null) {
            this.permissionService.throwIfNoPermissionToAnyResource(RepositoryUtils.getParentsList(folder, true), ownerUuidList, accessRightEnum);
        }
        return RepositoryUtils.newRepositoryDetails(folder);
    }

    /**
     * Each path element must match exactly one active child of the current folder. No match or
     * several matches both throw FILE_FOLDER_NOT_FOUND. For example, "a/b" starting at folder X
     * finds "a" under X, then "b" under "a", and returns "b".
     */
    private Folder getFolderFromAdditionalPath(Folder currentFolder, String additionalPath) {
        List<String> pathArray = splitPathBySeparator(additionalPath);
        for (String folderName : pathArray) {
            List<Repository> repositoryList = repositoryDao.findByParentFolderAndResourceStatusEnumAndName(currentFolder, ResourceStatusEnum.ACTIVE, folderName);
            if (repositoryList != null && repositoryList.size() == 1) {
                currentFolder = (Folder) repositoryList.get(0);
            } else {
                throw new GeneralException(FileMessageCodes.FILE_FOLDER_NOT_FOUND, String.format("Folder with name='%s' in additionalPath='%s' not found!", folderName, additionalPath));
            }
        }
        return currentFolder;
    }

    // Splits the path into its element names, from the outermost folder inwards
    private List<String> splitPathBySeparator(String additionalPath) {
        List<String> pathArray = new ArrayList<>();
        // Peels the last element off on each pass. For "docs/sub/report.pdf" the passes yield
        // "report.pdf", then "sub", then "docs", and each is inserted at the front, giving [docs,
        // sub, report.pdf]. FilenameUtils accepts both '/' and '\' as separators.
        while (!additionalPath.isEmpty()) {
            String baseName = FilenameUtils.getBaseName(additionalPath);
            String extension = FilenameUtils.getExtension(additionalPath);
            String pathElement = extension.isEmpty() ? baseName : baseName + "." + extension;
            // A trailing separator, as in "docs/", gives an empty base name and extension on that
            // pass; that pass is skipped and only the separator is trimmed.
            if (!pathElement.isEmpty()) {
                pathArray.add(0, pathElement);
            }
            additionalPath = FilenameUtils.getPathNoEndSeparator(additionalPath);
        }
        return pathArray;
    }

    @Override
    public void move(RepositoryMove repositoryMove, List<UUID> ownerUuidList) {
        // Both ends must be active, and the caller needs EDIT on each of them or on one of its
        // parents. Both permission checks run before the destination type is examined.
        Repository target = getActiveRepository(repositoryMove.getTarget());
        this.permissionService.throwIfNoPermissionToAnyResource(RepositoryUtils.getParentsList(target, true), ownerUuidList, AccessRightEnum.EDIT);
        Repository destination = getActiveRepository(repositoryMove.getDestination());
        this.permissionService.throwIfNoPermissionToAnyResource(RepositoryUtils.getParentsList(destination, true), ownerUuidList, AccessRightEnum.EDIT);
        // Only the parent link changes; the entity keeps its uuid. A folder cannot move into
        // itself or below itself, which would make it its own parent.
        if (destination instanceof Folder) {
            RepositoryUtils.throwIfMovedBelowItself(target, destination);
            target.setParentFolder((Folder) destination);
            repositoryDao.save(target);
        } else {
            // Only a folder can receive a moved entry; a file uuid as destination is rejected.
            throw new GeneralException(FileMessageCodes.FILE_DESTINATION_IS_NOT_FOLDER, String.format("Destination with uuid %s is not a folder", destination.getUuid()));
        }
    }

    @Override
    public void copy(RepositoryMove repositoryMove, UUID userUuid, List<UUID> ownerUuidList) {
        Repository target = getActiveRepository(repositoryMove.getTarget());
        this.permissionService.throwIfNoPermissionToAnyResource(RepositoryUtils.getParentsList(target, true), ownerUuidList, AccessRightEnum.EDIT);
        Repository destination = getActiveRepository(repositoryMove.getDestination());
        this.permissionService.throwIfNoPermissionToAnyResource(RepositoryUtils.getParentsList(destination, true), ownerUuidList, AccessRightEnum.EDIT);
        if (destination instanceof Folder) {
            // The clone is attached under the destination and attributed to userUuid; the original
            // stays where it is.
            Repository clonedTarget = RepositoryUtils.cloneNewRepository(target, (Folder) destination, userUuid);
            clonedTarget = repositoryDao.save(clonedTarget);
            // The saved instance supplies the uuid on which the copying user is granted EDIT, so
            // the new copy is editable by its creator.
            this.permissionService.save(PermissionUtils.newPermissionDetails(userUuid, AccessRightEnum.EDIT, clonedTarget.getUuid()));
        } else {
            throw new GeneralException(FileMessageCodes.FILE_DESTINATION_IS_NOT_FOLDER, String.format("Destination with uuid %s is not a folder", destination.getUuid()));
        }
    }

    @Override
    public void delete(UUID repositoryUuid, List<UUID> ownerUuidList) {
        // Uses getRepository rather than getActiveRepository, so inactive entries can be deleted
        // as well.
        Repository repository = getRepository(repositoryUuid);
        this.permissionService.throwIfNoPermissionToAnyResource(RepositoryUtils.getParentsList(repository, true), ownerUuidList, AccessRightEnum.EDIT);
        // The database row is removed before the on-disk content is examined.
        repositoryDao.delete(repository);
        deleteFromFilesystemIfUnused(repository);
    }

    @Override
    public void changeStatus(UUID repositoryUuid, ResourceStatusEnum resourceStatus, List<UUID> ownerUuidList) {
        // Any status change requires EDIT, and the current status may be anything.
        Repository repository = getRepository(repositoryUuid);
        this.permissionService.throwIfNoPermissionToAnyResource(RepositoryUtils.getParentsList(repository, true), ownerUuidList, AccessRightEnum.EDIT);
        // Setting the status an entry already has is a no-op, and nothing is saved.
        if (!repository.getResourceStatusEnum().equals(resourceStatus)) {
            // Only reactivation is checked. An active sibling with the same name and the same
            // concrete class blocks it, so a file and a folder may still share a name.
            switch (resourceStatus) {
                case ACTIVE:
                    List<Repository> repositorySiblingsList = repositoryDao.findByParentFolderAndResourceStatusEnumAndName(repository.getParentFolder(), ResourceStatusEnum.ACTIVE, repository.getName());
                    for (Repository repositorySibling : repositorySiblingsList) {
                        if (repository.getClass().equals(repositorySibling.getClass())) {
                            // For a top-level entry the parent uuid in the message is null.
                            throw new GeneralException(FileMessageCodes.FILE_REPOSITORY_ALREADY_EXISTS, String.format("Repository with name %s in parent folder with uuid %s already exists", repository.getName(), repository.getParentFolder() == null ? null : repository.getParentFolder().getUuid()));
                        }
                    }
            }
            repository.setResourceStatusEnum(resourceStatus);
            repositoryDao.save(repository);
        }
    }

    @Transactional(readOnly = true)
    @Override
    public Repository getActiveRepository(UUID repositoryUuid) {
        Repository repository = getRepository(repositoryUuid);
        // An existing but inactive entry raises RESOURCE_StatusInvalid, not the not-found code.
        if (repository.getResourceStatusEnum().equals(ResourceStatusEnum.ACTIVE)) {
            return repository;
        } else {
            throw new GeneralException(MessageCodes.RESOURCE_StatusInvalid, String.format("Repository with uuid %s is not active", repositoryUuid));
        }
    }

    @Transactional(readOnly = true)
    @Override
    public Repository getRepository(UUID repositoryUuid) {
        // A missing uuid raises FILE_REPOSITORY_NOT_FOUND instead of returning null, so callers
        // never get a null repository.
        Repository repository = repositoryDao.findById(repositoryUuid).orElse(null);
        if (repository != null) {
            return repository;
        } else {
            throw new GeneralException(FileMessageCodes.FILE_REPOSITORY_NOT_FOUND, String.format("Repository with uuid %s not found", repositoryUuid));
        }
    }

    private String getMainSpacePath(FileVersion fileVersion) {
        // The path depends only on configuration and the version hash. Equal content therefore
        // maps to one on-disk location, no matter which file owns it.
        return PathUtils.getAbsoluteMainSpacePath(configuration.getFilesystemBaseFolderPath(), configuration.getMainFolderName(), configuration.getFolderHierarchyDepth(), configuration.getFolderNameLength(), fileVersion.getHash());
    }

    private void deleteFromFilesystemIfUnused(Repository repository) {
        // Folders have no content on disk, so nothing is removed for them.
        if (repository instanceof File) {
            File file = (File) repository;
            for (FileVersion fileVersion : file.getVersionList()) {
                // Content is removed only when no FileVersion with this hash is left. A hash
                // shared with another file's version keeps its content on disk.
                if (fileVersionService.listByHash(fileVersion.getHash()).size() == 0) {
                    fileIOService.delete(getMainSpacePath(fileVersion));
                }
            }
        }
    }

    @Override
    public void cleanUp(List<String> fileHashList) throws IOException {
        // Hashes are looked up in batches of 100. For example, 250 hashes give batches of 100, 100
        // and 50, logged as pages 0, 1 and 2. An empty input list gives no batches and deletes
        // nothing.
        List<List<String>> hashBatchList = Lists.partition(fileHashList, 100);
        List<FileVersion> fileVersionList = new ArrayList<>();
        int i = 0;
        for (List<String> hashList : hashBatchList) {
            fileVersionList.addAll(fileVersionDao.findByHashIn(hashList));
            logger.info(String.format("File version page %d selected", i));
            i++;
        }

        List<String> fileVersionHashList = fileVersionList.stream().map(FileVersion::getHash).collect(Collectors.toList());
        // The set gives constant-time lookups when each input hash is tested below.
        Set<String> fileVersionHashSet = new HashSet<>(fileVersionHashList);
        // Logs the size of the input list, not the number of files that will be deleted.
        logger.info(String.format("Files to deleted selected. Full count %d", fileHashList.size()));
        int count = 0;
        // Any input hash with no FileVersion row has its content deleted. A hash repeated in the
        // input is deleted and counted once per occurrence.
        for (String hash : fileHashList) {
            if (!fileVersionHashSet.contains(hash)) {
                fileIOService.deleteByHash(hash);
                count++;
            }
        }
        logger.info(String.format("Files deleted. Count %d", count));
    }
}
