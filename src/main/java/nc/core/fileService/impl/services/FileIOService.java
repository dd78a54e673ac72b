/*
 * Declares the disk operations behind the file service, as carried out by FileIOServiceImpl:
 * reading, creating, moving, renaming and deleting files and folders, making and finding temp
 * folders per purpose, joining slices into one file, zipping a repository tree, and mapping
 * content hashes to stored files. Most failures surface as GeneralException with a file message
 * code, while listFileHashes declares IOException.
 */
package nc.core.fileService.impl.services;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import nc.core.fileService.impl.entity.Repository;
import nc.core.fileService.util.enums.TemporaryFolderPurposeEnum;

public interface FileIOService {

    /**
     * Same as the two-argument form with throwIfDoesNotExist true, so a missing path raises
     * FILE_NOT_FOUND.
     */
    boolean delete(String absolutePath);

    boolean delete(String absolutePath, boolean throwIfDoesNotExist);

    InputStream getInputStream(File ioFile);

    File getFile(String absolutePath, boolean throwIfDoesNotExist);

    File getFile(String absolutePath);

    Long getSize(File ioFile);

    void copyStreams(InputStream inputStream, OutputStream outputStream);

    File getNewRandomTempFolder(TemporaryFolderPurposeEnum temporaryFolderPurpose, String name);

    File makeArchive(Repository repository, File emptyTempFolder);

    File createEmptyFolder(String absolutePath);

    File createEmptyFolder(File parentFolder, String name);

    File createEmptyFile(String absolutePath);

    File createEmptyFile(File parentFolder, String fileName);

    File getTempFolder(TemporaryFolderPurposeEnum temporaryFolderPurpose, String tempFolderName);

    /**
     * With random true the folder name only gets a millisecond timestamp suffix, and an existing
     * folder of that name is returned as is.
     */
    File getNewTempFolder(TemporaryFolderPurposeEnum temporaryFolderPurpose, String name, boolean random);

    File createFileFromInputStream(File parentFolder, String fileName, InputStream inputStream, boolean overwrite);

    void throwIfFileDoesNotExist(File ioFile);

    boolean checkIfFileExists(File parentFolder, String name);

    boolean checkIfFileExists(File ioFile);

    File getFile(File parentFolder, String name);

    void mergeSlicesToFile(List<File> slices, File outputFile, boolean overwriteFile);

    boolean delete(File ioFile, boolean throwIfDoesNotExist);

    void move(File file, File ioFolder);

    File rename(File ioFile, String fileName);

    File getParentFolder(String absolutePath);

    void createInitialDirectoryTree();

    String generateHash(String name);

    List<String> listFileHashes() throws IOException;

    boolean deleteByHash(String hash);
}
