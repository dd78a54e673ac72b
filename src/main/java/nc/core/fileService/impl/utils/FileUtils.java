package nc.core.fileService.impl.utils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import nc.core.fileService.impl.entity.FileUpload;
import nc.core.fileService.impl.entity.FileVersion;
import nc.core.fileService.impl.entity.Folder;
import nc.core.fileService.util.domain.FileDetails;
import nc.core.systemutil.utils.DateUtils;
import nc.core.systemutil.utils.TimeUtils;
import nc.core.util.enums.ResourceStatusEnum;

import org.apache.commons.io.FilenameUtils;

/**
 * Converts File entities to FileDetails and builds new or cloned File entities with their version
 * lists.
 */
public class FileUtils {

	/**
	 * Returns a new FileDetails object from a File object.
	 * @param file File object to be analyzed.
	 * @return new FileDetails object
	 */
	public static FileDetails newFileDetails(nc.core.fileService.impl.entity.File file) {
		return new FileDetails(
			file.getUuid(), file.getOwnerUuid(), file.getCreatedDate(), file.getLastModifiedDate(),
			file.getResourceStatusEnum(), file.getName(),
			(file.getParentFolder() != null ? FolderUtils.newFolderDetails(
				file.getParentFolder(), true, false) : null
			),
			file.getViewCount(), file.getDownloadCount(), file.getSize(), file.getExtension(), null
		);
	}

	/**
	 * Returns a new FileDetails object from a FileUpload object.
	 * @param fileUpload FileUpload object to be analyzed.
	 * @return new FileDetails object
	 */
	public static FileDetails newUploadingFileDetails(FileUpload fileUpload) {
		// An upload has no stored file yet, so uuid, creation date and counters are null; the
		// timestamp is the moment of the call.
		return new FileDetails(
			null, fileUpload.getUploaderUuid(), null, DateUtils.nowTimeStamp(), ResourceStatusEnum.NONE,
			fileUpload.getName(), null, null, null, null, null, null
		);
	}

	/**
	 * Instantiates a new File object.
	 * @param ownerUuid Uuid of the owner of the file.
	 * @param name Name of the file, with extension.
	 * @param parentFolder Parent folder of the file.
	 * @param size Size of the file, in bytes.
	 * @return new File Object.
	 */
	private static nc.core.fileService.impl.entity.File newFile(
			UUID ownerUuid, String name, String uniqueName, Folder parentFolder, Long size) {
		// FilenameUtils.getExtension returns the text after the last dot, so "report.tar.gz" gives
		// "gz" and a name with no dot gives an empty extension.
		String extension = FilenameUtils.getExtension(name);
		// Starts with an empty, mutable version list so that cloneFile can add versions
		// afterwards.
		return new nc.core.fileService.impl.entity.File(
			null, ownerUuid, name, uniqueName, parentFolder, 0L, 0L, size, extension, new ArrayList<>()
		);
	}

	/**
	 * Instantiates a new File object.
	 * @param uploaderUuid Uuid of the owner of the file.
	 * @param name Name of the file, with extension.
	 * @param parentFolder Parent folder of the file.
	 * @param size Size of the file, in bytes.
	 * @param hash Hash of the file, used to identify physical location of files.
	 * @param fileUploadTimestamp Time when the file was uploaded.
	 * @return new File Object.
	 */
	public static nc.core.fileService.impl.entity.File newFile(UUID uploaderUuid, String name, String uniqueName,
		Folder parentFolder, long size, String hash, Timestamp fileUploadTimestamp) {

       	String extension = FilenameUtils.getExtension(name);
		// The first version is always numbered 1 and gets no file link here; addNewFileVersion is
		// not used, so the file size is not counted twice.
		FileVersion initialFileVersion = FileVersionUtils.newFileVersion(
			hash, 1, fileUploadTimestamp, size, null, uploaderUuid
		);

		return new nc.core.fileService.impl.entity.File(
			null, uploaderUuid, name, uniqueName, parentFolder, 0L, 0L, size, extension,
			Stream.of(initialFileVersion).collect(Collectors.toList())
		);
	}

	/**
	 * Creates a new cloned File.
	 * @param target The File object that will be cloned.
	 * @param parentFolder The destination directory for this new file.
	 * @param ownerUuid The Uuid of the owner of this files space.
	 * @return new cloned File object.
	 */
	public static nc.core.fileService.impl.entity.File cloneFile(
			nc.core.fileService.impl.entity.File target, Folder parentFolder, UUID ownerUuid) {

		nc.core.fileService.impl.entity.File clonedFile = newFile(
			ownerUuid, target.getName(), target.getUniqueName(), parentFolder, target.getSize()
		);

		// addNewFileVersion renumbers each copy from the newest version, so source numbers 1, 2
		// and 3 become 1, 2 and 3 again, and every copy gets the current time and the new owner as
		// uploader.
		for (FileVersion fileVersion : target.getVersionList()) {
			FileVersionUtils.addNewFileVersion(
				clonedFile,
				FileVersionUtils.newFileVersion(
					fileVersion.getHash(), fileVersion.getVersionNumber(), TimeUtils.getNowTimestamp(),
					fileVersion.getSize(), fileVersion.getFile(), ownerUuid
				)
			);
		}

		// addNewFileVersion adds each version size to the file size, so this resets the total to
		// the source file size.
		clonedFile.setSize(target.getSize());
		return clonedFile;
	}

	/**
	 * Get the filename from a path.
	 * @param absolutePath Absolute path of the file.
	 * @return Filename and extension of the file.
	 */
	public static String getFilename(String absolutePath) {
		// Only the last path element is returned, so "/a/b/c.txt" gives "c.txt".
		java.io.File file = new java.io.File(absolutePath);
		return file.getName();
	}
}
