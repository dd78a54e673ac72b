package nc.core.fileService.impl.utils;

import java.nio.file.Path;
import java.nio.file.Paths;

import nc.core.fileService.util.enums.TemporaryFolderPurposeEnum;
import nc.core.systemutil.utils.DigestUtils;
import nc.core.systemutil.utils.NamingUtils;

/**
 * Builds filesystem paths for the main storage space and the temporary space.
 */
public class PathUtils {

	/**
	 * Transforms strings to an absolute path.
	 * @param filesystemBaseFolderPath The name of the base folder for the file service.
	 * @param fileSpaceFolder The name of the root folder for this file.
	 * @return path of the file.
	 */
	public static Path getAbsoluteMainSpacePath(String filesystemBaseFolderPath, String fileSpaceFolder) {
		return Paths.get(filesystemBaseFolderPath, fileSpaceFolder);
	}

	/**
	 * Given an absolute file path in the main space, extracts the hash it is stored by.
	 * @param filesystemBaseFolderPath The name of the base folder for the file service.
	 * @param fileSpaceFolder The name of the root folder for this file.
	 * @param file The file object used to get the hash.
	 * @return hash of that file.
	 */
	public static String getFileHash(String filesystemBaseFolderPath, String fileSpaceFolder, Path file) {
		Path mainSpace = getAbsoluteMainSpacePath(filesystemBaseFolderPath, fileSpaceFolder);
		// relativize requires file to be of the same type, absolute or relative, as the main space
		// path, otherwise it throws.
		Path relativePath = mainSpace.relativize(file);

		StringBuilder hash = new StringBuilder();
		// Joins the folder levels and the file name without separators, undoing the split made
		// when the storage path was built.
		for ( int i = 0; i < relativePath.getNameCount(); i++) {
			hash.append(relativePath.getName(i));
		}

		return hash.toString();
	}

	/**
	 * Given the hash file name of a file, create its absolute path.
	 * @param filesystemBaseFolderPath The name of the base folder for the file service.
	 * @param fileSpaceFolder The name of the root folder for this file.
	 * @param folderHierarchyDepth Places to dig a folder hierarchy in order to save this file.
	 * @param folderNameLength Length of the hierarchical folder names.
	 * @param hash Name of the file.
	 * @return absolute path of the file.
	 */
	public static String getAbsoluteMainSpacePath(String filesystemBaseFolderPath, String fileSpaceFolder,
		int folderHierarchyDepth, int folderNameLength, String hash) {

		Path mainSpace = getAbsoluteMainSpacePath(filesystemBaseFolderPath, fileSpaceFolder);
		// Each level takes the next folderNameLength characters as a folder name; hash "abcdef"
		// with depth 2 and length 2 gives ab/cd/ef. Too short a hash makes substring throw.
		for (int i = 1; i <= folderHierarchyDepth; i++) {
			mainSpace = mainSpace.resolve(hash.substring(0, folderNameLength));
			hash = hash.substring(folderNameLength,hash.length());
		}
		return mainSpace.resolve(hash).toString();
	}

	/**
	 * Generates the absolute path of an file on the temporary folder.
	 * @param filesystemBaseFolderPath The name of the base folder for the file service.
	 * @param fileSpaceFolder The name of the temporary folder.
	 * @param temporaryFolderPurposeEnum What is the purpose of this temp folder.
	 * @param pathParts Any extra path arguments.
	 * @return generated absolute path.
	 */
	public static String getAbsoluteTempSpacePath(String filesystemBaseFolderPath, String fileSpaceFolder,
		 TemporaryFolderPurposeEnum temporaryFolderPurposeEnum, String... pathParts) {

		// The purpose enum's toString value becomes a subfolder, so renaming an enum constant
		// moves its temporary files.
		Path tempSpace = Paths.get(filesystemBaseFolderPath, fileSpaceFolder, temporaryFolderPurposeEnum.toString());
		for (String path : pathParts) {
			tempSpace = tempSpace.resolve(path);
		}
		return tempSpace.toString();
	}

	/**
	 * Safely concats 2 different paths to be used as 1.
	 * @param path1 First path.
	 * @param path2 Second path.
	 * @return String representing both paths as 1.
	 */
	public static String concat(String path1, String path2) {
		return Paths.get(path1, path2).toString();
	}

	/**
	 * Generates a hashed name for a string using MD5.
	 * @param name Name to be used to generate hash.
	 * @return hashed name.
	 */
	public static String generateHash(String name) {
		// A timestamp is added before hashing, so the same name gives a different hash on each
		// call.
		return DigestUtils.getMd5EncodedString(NamingUtils.addTimestamp(name));

	}
}
