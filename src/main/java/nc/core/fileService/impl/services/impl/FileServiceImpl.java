/*
 * Handles chunked file uploads and file lookups over the repository tree. initFile records a
 * FileUpload that is tied to a fresh temp folder. Each addSlice call writes one slice there as a
 * file named by its number. When the last missing slice arrives, addSlice merges the slices,
 * stores a new File or a new FileVersion, and moves the merged bytes to a path derived from the
 * version hash. The getIoFile methods map a file's newest version, or a chosen version, back to
 * that hash path, or build an archive for a folder. cleanUp deletes File rows whose uuids are not
 * in a kept list.
 */
package nc.core.fileService.impl.services.impl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import nc.core.base.utils.PageRequestUtils;
import nc.core.baseDb.annotations.TransactionalForThrowable;
import nc.core.baseDb.services.PermissionService;
import nc.core.fileService.impl.configuration.Configuration;
import nc.core.fileService.impl.dao.FileDao;
import nc.core.fileService.impl.dao.FileUploadDao;
import nc.core.fileService.impl.dao.FileVersionDao;
import nc.core.fileService.impl.entity.FileUpload;
import nc.core.fileService.impl.entity.FileUploadSlice;
import nc.core.fileService.impl.entity.FileVersion;
import nc.core.fileService.impl.entity.Folder;
import nc.core.fileService.impl.entity.Repository;
import nc.core.fileService.impl.services.FileIOService;
import nc.core.fileService.impl.services.FileService;
import nc.core.fileService.impl.services.FileVersionService;
import nc.core.fileService.impl.services.FolderService;
import nc.core.fileService.impl.services.RepositoryService;
import nc.core.fileService.impl.utils.FileUploadUtils;
import nc.core.fileService.impl.utils.FileUtils;
import nc.core.fileService.impl.utils.FileVersionUtils;
import nc.core.fileService.impl.utils.PathUtils;
import nc.core.fileService.impl.utils.RepositoryUtils;
import nc.core.fileService.util.domain.FileDetails;
import nc.core.fileService.util.domain.FileUploadDetails;
import nc.core.fileService.util.domain.RepositoryDetails;
import nc.core.fileService.util.enums.FileMessageCodes;
import nc.core.fileService.util.enums.FileUploadStatusEnum;
import nc.core.fileService.util.enums.TemporaryFolderPurposeEnum;
import nc.core.systemutil.enums.AccessRightEnum;
import nc.core.systemutil.utils.DateUtils;
import nc.core.util.enums.MessageCodes;
import nc.core.util.enums.ResourceStatusEnum;
import nc.core.util.exceptions.GeneralException;

import org.apache.commons.lang3.RandomStringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@TransactionalForThrowable
public class FileServiceImpl implements FileService {

    private static final Logger logger = LoggerFactory.getLogger(FileServiceImpl.class);

    @Autowired
    private Configuration configuration;

    @Autowired
    private FileDao fileDao;

    @Autowired
    private FileIOService fileIOService;

    @Autowired
    private FileVersionService fileVersionService;

    @Autowired
    private RepositoryService repositoryService;

    @Autowired
    private FolderService folderService;

    @Autowired
    private FileUploadDao fileUploadDao;

    @Autowired
    private PermissionService permissionService;

    /**
     * Sets the same collaborators that field injection fills, so the service can be built with
     * them passed in directly.
     */
    public FileServiceImpl(Configuration configuration, FileDao fileDao, FileIOService fileIOService, FileVersionService fileVersionService, RepositoryService repositoryService, FolderService folderService, FileUploadDao fileUploadDao, PermissionService permissionService, FileVersionDao fileVersionDao) {
        this.configuration = configuration;
        this.fileDao = fileDao;
        this.fileIOService = fileIOService;
        this.fileVersionService = fileVersionService;
        this.repositoryService = repositoryService;
        this.folderService = folderService;
        this.fileUploadDao = fileUploadDao;
        this.permissionService = permissionService;
    }

    /**
     * Leaves every collaborator to field injection.
     */
    protected FileServiceImpl() {
    }

    /**
     * Opens an upload. It resolves the target folder by uuid or path, passing the UPLOAD right
     * only when checkPermission is set and null otherwise. It creates a new temp folder with a
     * random four-letter part and stores that folder's name on the saved FileUpload, because later
     * addSlice calls find their folder only through that name. The returned details carry the
     * configured slice size and retry count.
     */
    @Override
    public FileUploadDetails initFile(FileUploadDetails fileUploadDetails, UUID userUuid, List<UUID> ownerUuidList, boolean checkPermission) {
        RepositoryDetails repositoryDetails = repositoryService.get(fileUploadDetails.getParentFolderUuid(), fileUploadDetails.getParentFolderPath(), ownerUuidList, checkPermission ? AccessRightEnum.UPLOAD : null);
        UUID parentFolderUuid = repositoryDetails.getUuid();
        File tempFolder = fileIOService.getNewRandomTempFolder(TemporaryFolderPurposeEnum.UPLOAD, RandomStringUtils.randomAlphabetic(4));
        FileUpload fileUpload = FileUploadUtils.newFileUpload(fileUploadDetails, tempFolder.getName(), userUuid, parentFolderUuid);
        fileUpload = fileUploadDao.save(fileUpload);
        return FileUploadUtils.newFileUploadDetails(fileUpload, configuration.getSliceSize(), configuration.getSliceRetries());
    }

    /**
     * Once the upload is FINISHED, any further slice only returns the details of the stored file.
     * By then cleanupAfterUpload has already deleted the temp folder.
     */
    @Override
    public FileDetails addSlice(InputStream sliceInputStream, String uniqueIdentifier, int sliceNo, int flowTotalChunks, UUID userUuid, List<UUID> ownerUuidList, boolean checkPermission) {
        FileUpload fileUpload = getFileUpload(uniqueIdentifier);
        String fileName = fileUpload.getName();
        if (fileUploadFinished(fileUpload)) {
            return newFinishedFileDetails(fileUpload);
        }
        File tempFolder = fileIOService.getTempFolder(TemporaryFolderPurposeEnum.UPLOAD, fileUpload.getTempFolderName());
        // Each slice is written under its own number, so a repeated slice number lands on the same
        // file name.
        fileIOService.createFileFromInputStream(tempFolder, getSliceFileName(sliceNo), sliceInputStream, true);

        // Completion depends on the stored slice count, not on which slice number arrived, so
        // slices may come in any order; a retried slice is counted once and completes nothing.
        if (fileUpload.getUploadedSliceListSize() == flowTotalChunks - 1 && !isSliceRecorded(fileUpload, sliceNo)) {
            // Rejects an upload name that would resolve outside the temp folder, before that name
            // is used to create the merge target.
            throwIfOutsideFolder(tempFolder, fileName);
            File tempFile = fileIOService.checkIfFileExists(tempFolder, fileName) ? fileIOService.getFile(tempFolder, fileName) : fileIOService.createEmptyFile(tempFolder, fileName);
            // Slices are read by number from 1 to flowTotalChunks, so the client must number them
            // from 1. For example, with 3 chunks the files 1, 2 and 3 are merged in that order,
            // whatever order they arrived in.
            mergeAllSlicesToFile(flowTotalChunks, tempFolder, tempFile);
            FileDetails fileDetails = saveUploadedFile(fileUpload, tempFile, userUuid, ownerUuidList, checkPermission);
            // Runs only after the file row is saved and the merged file has been moved, so the
            // slice entries and temp files are dropped last.
            cleanupAfterUpload(tempFolder, fileUpload);
            return fileDetails;
        } else {
            // uploadedSlices is bumped unless this number equals the last recorded slice number.
            // For example, slice 2 sent twice in a row is counted once.
            if (!fileUpload.getLastSliceNo().equals(sliceNo))
                fileUpload = increaseUploadedSlicesCount(fileUpload);
            // Besides storing the last number, this adds one slice entry per distinct number, and
            // those entries are what the completion check counts.
            fileUpload = setLastSliceNo(sliceNo, fileUpload);
            fileUpload = fileUploadDao.save(fileUpload);
            return FileUtils.newUploadingFileDetails(fileUpload);
        }

    }

    /**
     * Uses the same unique-name rule as saveUploadedFile, so it finds the active file that the
     * finished upload created or added a version to.
     */
    private FileDetails newFinishedFileDetails(FileUpload fileUpload) {
        Folder parentFolder = folderService.getActiveFolder(fileUpload.getParentFolderUuid());
        String uniqueName = fileUpload.isUseUniqueName() ? fileUpload.getUniqueIdentifier() : fileUpload.getName();
        nc.core.fileService.impl.entity.File file = fileDao.findByParentFolderAndUniqueNameAndResourceStatusEnum(parentFolder, uniqueName, ResourceStatusEnum.ACTIVE);
        return FileUtils.newFileDetails(file);
    }

    /**
     * Turns a merged temp file into a stored file. The parent folder must be active, and EDIT is
     * checked on its chain when checkPermission is set. An active file with the same unique name
     * gets a new version; otherwise a new File is built. The row is saved and the upload is marked
     * FINISHED before any bytes move.
     */
    private FileDetails saveUploadedFile(FileUpload fileUpload, File tempFile, UUID userUuid, List<UUID> ownerUuidList, boolean checkPermission) {
        Folder parentFolder = folderService.getActiveFolder(fileUpload.getParentFolderUuid());
        if (checkPermission) {
            permissionService.throwIfNoPermissionToAnyResource(RepositoryUtils.getParentsList(parentFolder, true), ownerUuidList, AccessRightEnum.EDIT);
        }
        String fileName = fileUpload.getName();
        // With useUniqueName, the upload's unique identifier becomes the stored name, so uploads
        // that share a display name never collide. Without it, an upload over an existing active
        // name adds a version instead of a new file.
        String uniqueName = fileUpload.isUseUniqueName() ? fileUpload.getUniqueIdentifier() : fileName;
        long fileSize = fileIOService.getSize(tempFile);
        String hash = fileIOService.generateHash(fileName);
        nc.core.fileService.impl.entity.File file = fileDao.findByParentFolderAndUniqueNameAndResourceStatusEnum(parentFolder, uniqueName, ResourceStatusEnum.ACTIVE);
        Timestamp fileUploadTimestamp = DateUtils.nowTimeStamp();
        if (file == null) {
            file = FileUtils.newFile(userUuid, fileName, uniqueName, parentFolder, fileSize, hash, fileUploadTimestamp);
        } else {
            FileVersion fileVersion = FileVersionUtils.newFileVersion(hash, 0, fileUploadTimestamp, fileSize, null, userUuid);
            FileVersionUtils.addNewFileVersion(file, fileVersion);
        }
        file = fileDao.save(file);
        setFileUploadAsFinished(fileUpload);
        // The target path comes from the newest version's hash, so the rename and the move must
        // follow the save that attached that version.
        FileVersion newestFileVersion = FileVersionUtils.getNewestVersion(file);
        File destinationFolder = getFileDestinationFolder(newestFileVersion);
        String fileNameInFileSystem = getFileName(newestFileVersion);
        // The temp file is first renamed to the last segment of the hash path and then moved into
        // that path's parent folder.
        tempFile = fileIOService.rename(tempFile, fileNameInFileSystem);
        fileIOService.move(tempFile, destinationFolder);
        return FileUtils.newFileDetails(file);
    }

    /**
     * Missing files fail with FILE_NOT_FOUND inside getFile; files present but not ACTIVE fail
     * here with RESOURCE_StatusInvalid.
     */
    @Override
    @Transactional(readOnly = true)
    public nc.core.fileService.impl.entity.File getActiveFile(UUID fileUuid) {
        nc.core.fileService.impl.entity.File file = getFile(fileUuid);
        if (file.getResourceStatusEnum().equals(ResourceStatusEnum.ACTIVE)) {
            return file;
        } else {
            throw new GeneralException(MessageCodes.RESOURCE_StatusInvalid, String.format("File with uuid %s is not active", fileUuid));
        }
    }

    @Override
    @Transactional(readOnly = true)
    public nc.core.fileService.impl.entity.File getFile(UUID fileUuid) {
        nc.core.fileService.impl.entity.File file = fileDao.findById(fileUuid).orElse(null);
        if (file != null) {
            return file;
        } else {
            throw new GeneralException(FileMessageCodes.FILE_NOT_FOUND, String.format("File with uuid %s not found", fileUuid));
        }
    }

    /**
     * Same as the three-argument form, with the VIEW check always on.
     */
    @Override
    @Transactional(readOnly = true)
    public java.io.File getIoFile(UUID repositoryUuid, List<UUID> ownerUuidList) {
        return getIoFile(repositoryUuid, ownerUuidList, true);
    }

    /**
     * VIEW is checked against the repository's chain when requested. A File maps to the stored
     * bytes of its newest version. Any other repository is archived into a new random temp folder
     * named after it, so each call produces a new archive.
     */
    @Override
    @Transactional(readOnly = true)
    public java.io.File getIoFile(UUID repositoryUuid, List<UUID> ownerUuidList, boolean checkPermission) {
        Repository repository = repositoryService.getActiveRepository(repositoryUuid);
        if (checkPermission)
            permissionService.throwIfNoPermissionToAnyResource(RepositoryUtils.getParentsList(repository, true), ownerUuidList, AccessRightEnum.VIEW);
        if (repository instanceof nc.core.fileService.impl.entity.File) {
            FileVersion fileVersion = FileVersionUtils.getNewestVersion((nc.core.fileService.impl.entity.File) repository);
            return getFileIo(fileVersion);
        } else {
            java.io.File tempFolder = fileIOService.getNewRandomTempFolder(TemporaryFolderPurposeEnum.ARCHIVE, repository.getName());
            return fileIOService.makeArchive(repository, tempFolder);
        }
    }

    /**
     * The VIEW check here cannot be switched off; it runs against the chain of the file that owns
     * the version.
     */
    @Override
    @Transactional(readOnly = true)
    public java.io.File getIoFile(Integer versionId, List<UUID> ownerUuidList) {
        FileVersion fileVersion = fileVersionService.getFileVersion(versionId);
        permissionService.throwIfNoPermissionToAnyResource(RepositoryUtils.getParentsList(fileVersion.getFile(), true), ownerUuidList, AccessRightEnum.VIEW);
        return getFileIo(fileVersion);
    }

    @Override
    public void cleanUp(List<UUID> fileToKeepUuidList) throws IOException {
        logger.info("File cleanup started");
        deleteUnusedFiles(fileToKeepUuidList);
        logger.info("File dao clean up executed");
    }

    /**
     * Walks all File rows in pages of 100 sorted by uuid and deletes those whose uuid is not in
     * the kept set. Pages go from the highest number down, so deleting rows on one page does not
     * shift rows on pages that are still to be read. For example, a count of 250 gives pages 3, 2
     * and 1.
     */
    private void deleteUnusedFiles(List<UUID> usedFileUuidList) {
        Set<UUID> fileUuidSet = new HashSet<>(usedFileUuidList);
        long count = fileDao.count();
        logger.info(String.format("File count %d", count));
        int pageSize = 100;
        for (int pageNumber = (int) count / pageSize + 1; pageNumber > 0; pageNumber--) {
            PageRequest pageRequest = PageRequestUtils.newPageRequest(pageNumber, pageSize, Sort.Direction.ASC, "uuid");
            Page<nc.core.fileService.impl.entity.File> page = fileDao.findAll(pageRequest);
            // The kept list is copied into a HashSet, so each membership test is a hash lookup
            // rather than a list scan.
            List<nc.core.fileService.impl.entity.File> fileList = page.getContent().stream().filter(file -> !fileUuidSet.contains(file.getUuid())).collect(Collectors.toList());
            fileDao.deleteAll(fileList);
            logger.info(String.format("File page %d cleaned. Count %d", pageNumber, fileList.size()));
        }
    }

    private java.io.File getFileIo(FileVersion fileVersion) {
        String mainSpacePath = getAbsoluteMainSpacePath(fileVersion);
        return fileIOService.getFile(mainSpacePath);
    }

    /**
     * The only per-version input is the hash; the base folder, main folder name, hierarchy depth
     * and folder name length come from configuration. Versions with equal hashes therefore map to
     * the same stored file.
     */
    private String getAbsoluteMainSpacePath(FileVersion fileVersion) {
        return PathUtils.getAbsoluteMainSpacePath(configuration.getFilesystemBaseFolderPath(), configuration.getMainFolderName(), configuration.getFolderHierarchyDepth(), configuration.getFolderNameLength(), fileVersion.getHash());
    }

    private void mergeAllSlicesToFile(int totalSlices, java.io.File tempFolder, java.io.File tempFile) {
        List<java.io.File> slicesList = getAllSlices(totalSlices, tempFolder);
        fileIOService.mergeSlicesToFile(slicesList, tempFile, true);
    }

    /**
     * Builds file handles for slices 1 to totalSlices; it does not check here that each slice
     * exists.
     */
    private List<java.io.File> getAllSlices(int totalSlices, java.io.File tempFolder) {
        List<java.io.File> sliceList = new ArrayList<>();
        for (int i = 1; i <= totalSlices; i++) {
            sliceList.add(fileIOService.getFile(tempFolder, getSliceFileName(i)));
        }
        return sliceList;
    }

    private String getSliceFileName(int sliceNo) {
        return Integer.toString(sliceNo);
    }

    /**
     * Normalizes both paths before comparing them, so a name such as "../x" ends outside the base
     * and throws. A name such as "." resolves to the base itself and also throws, while "a/b"
     * passes.
     */
    private void throwIfOutsideFolder(java.io.File folder, String fileName) {
        Path base = folder.toPath().toAbsolutePath().normalize();
        Path target = base.resolve(fileName).normalize();
        if (!target.startsWith(base) || target.equals(base)) {
            throw new IllegalArgumentException(String.format("Invalid file name %s", fileName));
        }
    }

    private void cleanupAfterUpload(java.io.File tempFolder, FileUpload fileUpload) {
        // Removing the list's own contents empties it in place, and the save then persists the
        // empty slice list.
        fileUpload.getUploadSliceList().removeAll(fileUpload.getUploadSliceList());
        fileUploadDao.save(fileUpload);
        deleteTempUploadFiles(tempFolder);
    }

    private void deleteTempUploadFiles(java.io.File tempFolder) {
        fileIOService.delete(tempFolder, true);
    }

    /**
     * Records the slice both as the last slice number and, once per number, as a slice entry on
     * the upload.
     */
    private FileUpload setLastSliceNo(int sliceNo, FileUpload fileUpload) {
        fileUpload.setLastSliceNo(sliceNo);
        if (!isSliceRecorded(fileUpload, sliceNo)) {
            fileUpload.addSlice(new FileUploadSlice(null, null, null, sliceNo));
        }
        return fileUpload;
    }

    /**
     * A null slice list is treated as having no recorded slices.
     */
    private boolean isSliceRecorded(FileUpload fileUpload, int sliceNo) {
        return fileUpload.getUploadSliceList() != null && fileUpload.getUploadSliceList().stream().anyMatch(slice -> slice.getSliceNo() == sliceNo);
    }

    private FileUpload increaseUploadedSlicesCount(FileUpload fileUpload) {
        fileUpload.setUploadedSlices(fileUpload.getUploadedSlices() + 1);
        return fileUpload;
    }

    private void throwIfAlreadyExists(String fileName, Folder parentFolder) {
        nc.core.fileService.impl.entity.File file = fileDao.findByParentFolderAndUniqueNameAndResourceStatusEnum(parentFolder, fileName, ResourceStatusEnum.ACTIVE);
        if (file != null) {
            throw new GeneralException(FileMessageCodes.FILE_ALREADY_EXISTS, String.format("File with name %s already exists", file.getName()));
        }
    }

    /**
     * The status is saved at once, so an addSlice that arrives later takes the finished path.
     */
    private void setFileUploadAsFinished(FileUpload fileUpload) {
        fileUpload.setFileUploadStatusEnum(FileUploadStatusEnum.FINISHED);
        fileUploadDao.save(fileUpload);
    }

    private boolean fileUploadFinished(FileUpload fileUpload) {
        return fileUpload.getFileUploadStatusEnum().equals(FileUploadStatusEnum.FINISHED);
    }

    /**
     * Fails with FILE_UPLOAD_NOT_FOUND when initFile was never called for this identifier.
     */
    private FileUpload getFileUpload(String uniqueIdentifier) {
        FileUpload fileUpload = fileUploadDao.findByUniqueIdentifier(uniqueIdentifier);
        if (fileUpload == null) {
            throw new GeneralException(FileMessageCodes.FILE_UPLOAD_NOT_FOUND, String.format("File upload with uniqueIdentifier %s is not initialized", uniqueIdentifier));
        }
        return fileUpload;
    }

    /**
     * File name and destination folder are the two halves of the same hash path, which is why
     * saveUploadedFile computes both from one version.
     */
    private String getFileName(FileVersion newestFileVersion) {
        String mainSpacePath = getAbsoluteMainSpacePath(newestFileVersion);
        return FileUtils.getFilename(mainSpacePath);
    }

    private java.io.File getFileDestinationFolder(FileVersion newestVersion) {
        return fileIOService.getParentFolder(getAbsoluteMainSpacePath(newestVersion));
    }

}
