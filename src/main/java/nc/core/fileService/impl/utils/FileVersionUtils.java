package nc.core.fileService.impl.utils;

import java.sql.Timestamp;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import nc.core.fileService.impl.entity.FileVersion;
import nc.core.fileService.util.domain.FileVersionDetails;

/**
 * Helpers that build FileVersion entities, keep the single latest-version flag and convert
 * versions into details.
 */
public class FileVersionUtils {

	/**
	 * Creates a list of FileVersionDetails from a list of FileVersion objects.
	 * @param fileVersionList List of FileVersion objects.
	 * @return new list of FileVersionDetails objects.
	 */
	public static List<FileVersionDetails> newFileVersionDetailsList(List<FileVersion> fileVersionList) {
		return fileVersionList.stream().map(FileVersionUtils::newFileVersionDetails).collect(Collectors.toList());
	}

	/**
	 * Adds a new file version to the list of its older versions.
	 * @param file The file to be associated with this newFileVersion.
	 * @param newFileVersion The FileVersion object that will be linked to the older versions.
	 * @return file updated with the new version.
	 */
	public static nc.core.fileService.impl.entity.File addNewFileVersion(
			nc.core.fileService.impl.entity.File file, FileVersion newFileVersion) {
		// Only the entry flagged as last counts as newest; it is cleared before the new one is
		// marked, so exactly one version stays flagged.
		FileVersion oldVersion = getNewestVersion(file);
		int versionNumber = 1;
		if (oldVersion != null) {
			oldVersion.setLast(false);
			versionNumber = oldVersion.getVersionNumber() + 1;
		}
		newFileVersion.setLast(true);
		// The id is cleared so the added version is stored as a new row even when it was copied
		// from an existing one.
		newFileVersion.setId(null);
		newFileVersion.setFile(file);
		// Any version number set earlier is replaced: 1 for an empty list, otherwise the newest
		// number plus one.
		newFileVersion.setVersionNumber(versionNumber);

		file.getVersionList().add(newFileVersion);
		// File size becomes the sum of all version sizes, for example 100 plus a 40 byte version
		// gives 140.
		file.setSize(file.getSize() + newFileVersion.getSize());

		return file;
	}

	/**
	 * Catches the newest file version of this file.
	 * @param file File object to get the newest version.
	 * @return newest FileVersion object, null if it doesn't have any.
	 */
	public static FileVersion getNewestVersion(nc.core.fileService.impl.entity.File file) {
		List<FileVersion> fileVersionList = file.getVersionList();
		int size = fileVersionList.size();

		// The search runs from the end of the list, since new versions are appended there.
		for (int i = size - 1; i >= 0; i--) {
			FileVersion fileVersion = fileVersionList.get(i);
			if (fileVersion.isLast()) {
				return fileVersion;
			}
		}

		return null;
	}

	/**
	 * New versions are always flagged as last; addNewFileVersion clears the flag on the previous
	 * one.
	 */
	public static FileVersion newFileVersion(String hash, int versionNumber, Timestamp versionUploadTimestamp,
		long size, nc.core.fileService.impl.entity.File file, UUID uploaderUuid) {

		return new FileVersion(null, hash, versionNumber, versionUploadTimestamp, true, size, file, uploaderUuid);
	}

	/**
	 * Builds full FileDetails for the owning file, which fails if the version has no file set.
	 */
	public static FileVersionDetails newFileVersionDetails(FileVersion fileVersion) {
		return new FileVersionDetails(
			fileVersion.getId(), fileVersion.getHash(), fileVersion.getVersionNumber(),
			fileVersion.getVersionUploadTimestamp(), fileVersion.isLast(), fileVersion.getSize(),
			FileUtils.newFileDetails(fileVersion.getFile()), fileVersion.getUploaderUuid()
		);
	}
}
