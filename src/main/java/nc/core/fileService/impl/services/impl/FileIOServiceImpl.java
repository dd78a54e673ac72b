/*
 * Works on disk under one base folder from Configuration, which holds a main space and a temp
 * space. In the main space each file's content sits at a path built from its hash, a hierarchy
 * depth and a folder name length. The temp space has a subfolder per purpose, and
 * createInitialDirectoryTree makes the upload and archive ones along with the main space. Slices
 * are joined with mergeSlicesToFile. Repository trees are zipped by walking Folder children and
 * streaming each active file's newest version from the main space. Errors are rethrown as
 * GeneralException with a FileMessageCodes value.
 */
package nc.core.fileService.impl.services.impl;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import nc.core.fileService.impl.configuration.Configuration;
import nc.core.fileService.impl.entity.FileVersion;
import nc.core.fileService.impl.entity.Folder;
import nc.core.fileService.impl.entity.Repository;
import nc.core.fileService.impl.services.FileIOService;
import nc.core.fileService.impl.utils.FileIOUtils;
import nc.core.fileService.impl.utils.FileVersionUtils;
import nc.core.fileService.impl.utils.PathUtils;
import nc.core.fileService.util.enums.FileMessageCodes;
import nc.core.fileService.util.enums.TemporaryFolderPurposeEnum;
import nc.core.systemutil.utils.DateUtils;
import nc.core.systemutil.utils.NamingUtils;
import nc.core.util.enums.ResourceStatusEnum;
import nc.core.util.exceptions.GeneralException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.FileCopyUtils;
import org.springframework.util.StreamUtils;

@Service
@Transactional(readOnly = true)
public class FileIOServiceImpl implements FileIOService {


    /**
     * Source of every location and setting used here: base folder path, main and temp folder
     * names, hash folder depth and name length, and zip compression level.
     */
    @Autowired
    private Configuration configuration;


    @Override
    public boolean delete(String absolutePath) {
        return this.delete(absolutePath, true);
    }

    @Override
    public boolean delete(String absolutePath, boolean throwIfDoesNotExist) {
        // Only wraps the path; existence, when required, is checked in delete(File, boolean).
        java.io.File file = new java.io.File(absolutePath);
        return this.delete(file, throwIfDoesNotExist);
    }


    @Override
    public void copyStreams(InputStream inputStream, OutputStream outputStream) {
        // Any failure while copying is rethrown as a GeneralException with FILE_COULD_NOT_COPY.
        // FileCopyUtils closes both streams when done, also when the copy fails.
        try {
            FileCopyUtils.copy(inputStream, outputStream);
        } catch (Exception e) {
            throw new GeneralException(FileMessageCodes.FILE_COULD_NOT_COPY, "Could not copy!", e);
        }
    }

    @Override
    public InputStream getInputStream(java.io.File file) {
        FileInputStream fileInputStream = null;
        // Existence is checked first so a missing file gives FILE_NOT_FOUND;
        // FILE_COULD_NOT_GET_INPUT_STREAM then covers paths that exist but can't be opened, such
        // as a directory. The caller owns the returned stream and must close it.
        this.throwIfFileDoesNotExist(file);
        try {
            fileInputStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            throw new GeneralException(FileMessageCodes.FILE_COULD_NOT_GET_INPUT_STREAM, "Could not get input stream!", e);
        }
        return fileInputStream;
    }


    @Override
    public java.io.File getFile(String absolutePath, boolean throwIfDoesNotExist) {
        java.io.File ioFile = new java.io.File(absolutePath);
        if (throwIfDoesNotExist) {
            this.throwIfFileDoesNotExist(ioFile);
        }
        return ioFile;
    }

    @Override
    public java.io.File getFile(String absolutePath) {
        return this.getFile(absolutePath, true);
    }


    @Override
    public Long getSize(java.io.File file) {
        this.throwIfFileDoesNotExist(file);
        // For a directory commons-io sums the sizes of all files inside it.
        return FileUtils.sizeOf(file);
    }

    @Override
    public java.io.File createFileFromInputStream(java.io.File parentFolder, String newFileName, InputStream inputStream, boolean overwrite) {
        java.io.File newFile = new java.io.File(PathUtils.concat(parentFolder.getAbsolutePath(), newFileName));
        // With overwrite an existing entry of that name, even a whole folder, is deleted first.
        if (overwrite && newFile.exists()) {
            this.delete(newFile, true);
        }
        OutputStream outputStream = FileIOUtils.getFileOutputStream(newFile, true);
        // copyStreams closes inputStream, so the caller must not read from it afterwards.
        this.copyStreams(inputStream, outputStream);
        return newFile;
    }

    @Override
    public java.io.File makeArchive(Repository rootRepository, java.io.File tempFolder) {
        // The archive file takes the root repository's name as is, with no extension added here.
        java.io.File zipFile = this.createEmptyFile(PathUtils.concat(tempFolder.getAbsolutePath(), rootRepository.getName()));
        ZipOutputStream zipOutputStream = getArchiveZipOutputStream(zipFile);
        try {
            // The finally block closes the zip stream, which writes its central directory, even
            // when archiving fails; a failed run still leaves the partial file in tempFolder.
            this.makeArchive(zipOutputStream, rootRepository, "");
        } finally {
            FileIOUtils.closeOutputStream(zipOutputStream);
        }
        return zipFile;
    }


    @Override
    public void throwIfFileDoesNotExist(java.io.File file) {
        if (!file.exists()) {
            throw new GeneralException(FileMessageCodes.FILE_NOT_FOUND, String.format("File or folder with absolute path %s not found", file.getAbsolutePath()));
        }
    }

    @Override
    public boolean checkIfFileExists(java.io.File file) {
        return file.exists();
    }

    @Override
    public boolean checkIfFileExists(java.io.File parentFolder, String name) {
        // Unlike getFile, a missing entry gives false instead of an exception.
        java.io.File file = new java.io.File(PathUtils.concat(parentFolder.getAbsolutePath(), name));
        return this.checkIfFileExists(file);
    }


    @Override
    public java.io.File getFile(java.io.File parentFolder, String nameWithExtension) {
        String fileAbsolutePath = PathUtils.concat(parentFolder.getAbsolutePath(), nameWithExtension);
        // getFile(String) checks existence, so a missing child raises FILE_NOT_FOUND.
        return this.getFile(fileAbsolutePath);
    }

    @Override
    public void mergeSlicesToFile(List<java.io.File> slices, java.io.File outputFile, boolean overwrite) {
        // Slices are appended in list order, so the list must already be sorted; none of them is
        // deleted here. With overwrite the target becomes the File returned by
        // FileIOUtils.overwriteFile.
        if (overwrite) {
            outputFile = FileIOUtils.overwriteFile(outputFile);
        }
        FileOutputStream fileOutputStream = FileIOUtils.getFileOutputStream(outputFile, true);
        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
        try {
            for (java.io.File slice : slices) {
                FileUtils.copyFile(slice, bufferedOutputStream);
            }
        } catch (Exception e) {
            throw new GeneralException(FileMessageCodes.FILE_COULD_NOT_COPY, "Could not copy files!", e);
        } finally {
            // The buffered stream must be closed first so its pending bytes are flushed into
            // fileOutputStream; closing fileOutputStream again afterwards has no effect.
            FileIOUtils.closeOutputStream(bufferedOutputStream);
            FileIOUtils.closeOutputStream(fileOutputStream);
        }
    }

    @Override
    public boolean delete(java.io.File file, boolean throwIfDoesNotExist) {
        // Without the check a missing path falls through to file.delete(), which returns false.
        if (throwIfDoesNotExist) {
            this.throwIfFileDoesNotExist(file);
        }
        if (file.isDirectory()) {
            try {
                // Directories are removed recursively with their contents and the result is read
                // back from the disk, while a plain file reports through the boolean of delete().
                FileUtils.deleteDirectory(file);
                return !file.exists();
            } catch (IOException ex) {
                throw new GeneralException(FileMessageCodes.FILE_FOLDER_COULD_NOT_BE_DELETED, "Could not delete", ex);
            }
        }
        return file.delete();
    }

    @Override
    public void move(java.io.File file, java.io.File ioFolder) {
        // Either way the entry keeps its name and ends up inside ioFolder, which commons-io
        // creates when missing because of the true flag.
        if (file.isDirectory()) {
            try {
                FileUtils.moveDirectoryToDirectory(file, ioFolder, true);
            } catch (Exception ex) {
                throw new GeneralException(FileMessageCodes.FILE_COULD_NOT_MOVE_DIRECTORY, "Could not move directory!", ex);
            }
        } else {
            try {
                FileUtils.moveFileToDirectory(file, ioFolder, true);
            } catch (Exception ex) {
                throw new GeneralException(FileMessageCodes.FILE_COULD_NOT_MOVE_FILE, "Could not move file!", ex);
            }
        }
    }

    @Override
    public java.io.File rename(java.io.File ioFile, String newName) {
        // The new name is resolved against ioFile's parent folder. An existing target raises
        // FILE_ALREADY_EXISTS instead of being replaced, and a refused renameTo raises
        // FILE_COULD_NOT_MOVE_FILE.
        String newFileName = FilenameUtils.concat(ioFile.getParent(), newName);
        java.io.File newFile = new java.io.File(newFileName);
        if (!newFile.exists()) {
            if (!ioFile.renameTo(newFile)) {
                throw new GeneralException(FileMessageCodes.FILE_COULD_NOT_MOVE_FILE, String.format("Could not rename %s", ioFile.getAbsolutePath()));
            }
        } else {
            throw new GeneralException(FileMessageCodes.FILE_ALREADY_EXISTS, String.format("File (%s) already exists", newFile.getAbsolutePath()));
        }
        // java.io.File is immutable, so ioFile still points at the old path and callers must use
        // the returned object.
        return newFile;
    }

    @Override
    public java.io.File getParentFolder(String absolutePath) {
        // No existence check: the parent comes from the path text alone and is null for a path
        // with no parent.
        java.io.File ioFile = this.getFile(absolutePath, false);
        return ioFile.getParentFile();
    }

    @Override
    public void createInitialDirectoryTree() {
        // The main space root is requested with zero depth and zero folder name length, unlike the
        // per-file paths built from a hash in zipFile and deleteByHash.
        String mainFolderPath = PathUtils.getAbsoluteMainSpacePath(configuration.getFilesystemBaseFolderPath(), configuration.getMainFolderName(),
                0, 0, "");
        String tempFolderWithUploadPath = PathUtils.getAbsoluteTempSpacePath(configuration.getFilesystemBaseFolderPath(), configuration.getTempFolderName(),
                TemporaryFolderPurposeEnum.UPLOAD);
        String tempFolderWithArchivePath = PathUtils.getAbsoluteTempSpacePath(configuration.getFilesystemBaseFolderPath(), configuration.getTempFolderName(),
                TemporaryFolderPurposeEnum.ARCHIVE);

        // createEmptyFolder accepts folders that already exist, so repeated runs succeed and keep
        // existing content.
        this.createEmptyFolder(mainFolderPath);
        this.createEmptyFolder(tempFolderWithUploadPath);
        this.createEmptyFolder(tempFolderWithArchivePath);

    }


    @Override
    public java.io.File createEmptyFolder(String directoryAbsolutePath) {
        java.io.File directory = new java.io.File(directoryAbsolutePath);
        // The mkdirs result is ignored because it is false both on failure and when the folder
        // already exists; the check below tells them apart, and a plain file at that path also
        // passes.
        directory.mkdirs();
        this.throwIfFileDoesNotExist(directory);
        return directory;
    }

    @Override
    public java.io.File createEmptyFolder(java.io.File parentFolder, String directoryName) {
        String directoryAbsolutePath = PathUtils.concat(parentFolder.getAbsolutePath(), directoryName);
        return this.createEmptyFolder(directoryAbsolutePath);
    }


    @Override
    public java.io.File createEmptyFile(String filepathAbsolutePath) {
        java.io.File file = null;
        try {
            file = new java.io.File(filepathAbsolutePath);
            // createNewFile returns false for an existing file, which is then returned with its
            // content; parent folders are not created, and a missing one makes it throw, reported
            // as FILE_COULD_NOT_CREATE_NEW.
            file.createNewFile();
        } catch (Exception ex) {
            throw new GeneralException(FileMessageCodes.FILE_COULD_NOT_CREATE_NEW, "Could not create new!", ex);
        }
        this.throwIfFileDoesNotExist(file);
        return file;
    }

    @Override
    public java.io.File createEmptyFile(java.io.File parentFolder, String fileName) {
        String newFileAbsolutePath = PathUtils.concat(parentFolder.getAbsolutePath(), fileName);
        return this.createEmptyFile(newFileAbsolutePath);
    }

    @Override
    public java.io.File getTempFolder(TemporaryFolderPurposeEnum temporaryFolderPurpose, String tempFolderName) {
        String tempFolderFullPath = this.getTempFolderPath(temporaryFolderPurpose);
        java.io.File tempSpaceFile = new java.io.File(tempFolderFullPath);
        // Only finds an existing folder: getFile throws FILE_NOT_FOUND when tempFolderName is
        // absent under the purpose's temp space.
        return this.getFile(tempSpaceFile, tempFolderName);
    }

    @Override
    public java.io.File getNewRandomTempFolder(TemporaryFolderPurposeEnum temporaryFolderPurpose, String tempFolderName) {
        return this.getNewTempFolder(temporaryFolderPurpose, tempFolderName, true);
    }

    @Override
    public java.io.File getNewTempFolder(TemporaryFolderPurposeEnum temporaryFolderPurpose, String tempFolderName, boolean appendTimestamp) {
        String tempFolderFullPath = this.getTempFolderPath(temporaryFolderPurpose);
        java.io.File tempSpaceFile = new java.io.File(tempFolderFullPath);
        // The purpose's temp space must already exist, as made by createInitialDirectoryTree; only
        // the child folder is created here.
        this.throwIfFileDoesNotExist(tempSpaceFile);
        // The suffix has millisecond resolution, so two calls with one name in the same
        // millisecond share a folder, as createEmptyFolder accepts an existing one.
        String randomTempFolderName = appendTimestamp
                ? new StringBuilder(tempFolderName).append(DateUtils.formatDate(DateUtils.nowTimeStamp(), "_yyyy_MM_dd_HH_mm_ss_SSS")).toString()
                : tempFolderName;
        return this.createEmptyFolder(tempSpaceFile, randomTempFolderName);
    }

    private String getTempFolderPath(TemporaryFolderPurposeEnum temporaryFolderPurpose) {
        // Resolves the per-purpose temp space beneath the configured base and temp folder names.
        return PathUtils.getAbsoluteTempSpacePath(configuration.getFilesystemBaseFolderPath(), configuration.getTempFolderName(), temporaryFolderPurpose);
    }


    private void makeArchive(ZipOutputStream zipOutputStream, Repository parentRepository, String parentFolderPath) {
        // Nodes whose status is not ACTIVE are left out, and for a folder so is its whole subtree.
        // Any node that is not a File entity is handled as a Folder.
        if (this.addToArchive(parentRepository)) {
            if (parentRepository instanceof nc.core.fileService.impl.entity.File) {
                this.zipFile(zipOutputStream, (nc.core.fileService.impl.entity.File) parentRepository, parentFolderPath);
            } else {
                this.zipFolder(zipOutputStream, (Folder) parentRepository, parentFolderPath);
            }
        }
    }


    private boolean addToArchive(Repository parentRepository) {
        return parentRepository.getResourceStatusEnum().equals(ResourceStatusEnum.ACTIVE);
    }

    private void zipFolder(ZipOutputStream zipOutputStream, Folder folderNode, String parentFolderPath) {
        // Names are stripped of accents before use as entry paths, so distinct names can collide.
        // putNextZipEntry handles such collisions of files. A folder's entry ends with "/", which
        // marks a directory in a zip.
        String folderPath = PathUtils.concat(parentFolderPath, NamingUtils.normalizeNameWithoutAccent(folderNode.getName()));
        this.putNextZipEntry(zipOutputStream, folderPath + "/", null);
        for (Repository node : folderNode.getChildRepositoryList()) {
            this.makeArchive(zipOutputStream, node, folderPath);
        }
    }

    private void zipFile(ZipOutputStream zipOutputStream, nc.core.fileService.impl.entity.File fileNode, String parentFolderPath) {
        String filePath = PathUtils.concat(parentFolderPath, NamingUtils.normalizeNameWithoutAccent(fileNode.getName()));
        // putNextEntry also closes the previous entry, so no explicit closeEntry is needed between
        // files.
        this.putNextZipEntry(zipOutputStream, filePath, null);
        // Only the newest version's content is archived; its hash, with the configured depth and
        // folder name length, gives the content's path in the main space.
        FileVersion newestFileVersion = FileVersionUtils.getNewestVersion(fileNode);
        String mainSpacePath = PathUtils.getAbsoluteMainSpacePath(configuration.getFilesystemBaseFolderPath(), configuration.getMainFolderName(), configuration.getFolderHierarchyDepth(), configuration.getFolderNameLength(), newestFileVersion.getHash());
        // the zip stream must stay open for the following entries
        try (FileInputStream fileInputStream = FileIOUtils.getFileInputStream(getFile(mainSpacePath))) {
            StreamUtils.copy(fileInputStream, zipOutputStream);
        } catch (Exception e) {
            throw new GeneralException(FileMessageCodes.FILE_COULD_NOT_COPY, "Could not copy!", e);
        }
    }

    private void putNextZipEntry(ZipOutputStream zipOutputStream, String filePath, Integer retry) {
        // retry is null on the first attempt. On each retry it is incremented and the last path
        // element (a file, or a folder ending with "/") gets a prefix, e.g. retry 0 gives "(1)name".
        if (retry != null) {
            retry++;
            filePath = filePath.replaceFirst("[^/]+/?$", "(" + retry.toString() + ")$0");
        }
        final ZipEntry zipEntry = new ZipEntry(filePath);

        try {
            zipOutputStream.putNextEntry(zipEntry);
        } catch (final Exception ex) {
            // Duplicates are detected by the ZipException message text. Every retry passes 0, so
            // the prefix is always "(1)"; a second clash on "(1)name" gives "(1)(1)name".
            if (!ex.getMessage().contains("duplicate entry")) {
                // Any other failure aborts the archive, and the public makeArchive still closes
                // the stream in its finally block.
                throw new GeneralException(FileMessageCodes.FILE_COULD_NOT_PUT_ZIP_ENTRY, "Could not put zip entry!", ex);
            } else {
                // name already taken in the archive: retry with a numbered prefix
                this.putNextZipEntry(zipOutputStream, filePath, 0);
            }

        }
    }

    private ZipOutputStream getArchiveZipOutputStream(java.io.File archive) {
        FileOutputStream fileOutputStream = FileIOUtils.getFileOutputStream(archive);
        ZipOutputStream zipOutputStream = new ZipOutputStream(fileOutputStream);
        // ZipOutputStream accepts levels 0 to 9 or -1 for the default and throws
        // IllegalArgumentException otherwise. Closing the returned stream also closes the file
        // stream beneath it.
        zipOutputStream.setLevel(configuration.getCompressionLevel());
        return zipOutputStream;
    }

    @Override
    public String generateHash(String name) {
        return PathUtils.generateHash(name);
    }

    @Override
    public List<String> listFileHashes() throws IOException {
        Path mainSpace = Paths.get(configuration.getFilesystemBaseFolderPath(), configuration.getMainFolderName());
        // Files.walk descends through every hash folder level and the filter keeps only regular
        // files, so the folders themselves are not listed; PathUtils turns each path back into its
        // hash. A missing main space makes Files.walk throw an IOException.
        return Files.walk(mainSpace)
                .filter(Files::isRegularFile)
                .map(this::getFileHash)
                .collect(Collectors.toList());
    }

    private String getFileHash(Path path){
        return PathUtils.getFileHash(configuration.getFilesystemBaseFolderPath(), configuration.getMainFolderName(), path);
    }

    @Override
    public boolean deleteByHash(String fileHash) {
        // The path is built as in zipFile; delete(String) throws FILE_NOT_FOUND for an absent hash
        // and returns false when the file can't be removed.
        String filePath = PathUtils.getAbsoluteMainSpacePath(configuration.getFilesystemBaseFolderPath(), configuration.getMainFolderName(), configuration.getFolderHierarchyDepth(), configuration.getFolderNameLength(), fileHash);
        return this.delete(filePath);
    }


}
