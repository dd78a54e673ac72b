package nc.core.fileService.impl.utils;

import java.util.UUID;

import nc.core.fileService.impl.entity.FileUpload;
import nc.core.fileService.util.domain.FileUploadDetails;
import nc.core.fileService.util.enums.FileUploadStatusEnum;

/**
 * Factories that map between FileUpload entities and FileUploadDetails, filling unused constructor
 * slots with null or zero.
 */
public class FileUploadUtils {

	/**
	 * Creates a new FileUpload object.
	 * @param id Upload entity id.
	 * @param uniqueIdentifier Upload entity unique identifier.
	 * @param name Original filename
	 * @param parentFolderUuid Uuid of the folder the file will be uploaded to.
	 * @param tempFolderName Name of the temporary folder that was created for this file.
	 * @param useUniqueName 	Whether to use a unique name for this file or not.
	 * @return new FileUpload object.
	 */
	public static FileUpload newFileUpload(Integer id, String uniqueIdentifier, String name, UUID parentFolderUuid,
		String tempFolderName, boolean useUniqueName) {

		// Every new upload starts ACTIVE; fields not passed in stay null, and the caller supplies
		// the id.
		return new FileUpload(
				id, uniqueIdentifier, name, parentFolderUuid, null, null, null, null, null, FileUploadStatusEnum.ACTIVE,
			null, tempFolderName, null, useUniqueName, null
		);
	}

	/**
	 * Creates a new FileUpload object.
	 * @param fileUploadDetails Details about the file to be uploaded.
	 * @param tempFolderName Name of the temporary folder that was created for this file.
	 * @param uploaderUuid Uuid of the user doing this file upload.
	 * @param parentFolderUuid Uuid of the folder the file will be uploaded to.
	 * @return new FileUpload object.
	 */
	public static FileUpload newFileUpload(
		FileUploadDetails fileUploadDetails, String tempFolderName, UUID uploaderUuid, UUID parentFolderUuid
	) {
		// The id is left null for the persistence layer to assign, and the two zero counters start
		// the upload with nothing recorded.
		return new FileUpload(
			null, fileUploadDetails.getUniqueIdentifier(), fileUploadDetails.getName(),
			parentFolderUuid, 0, 0, null, null, null, FileUploadStatusEnum.ACTIVE,
			null, tempFolderName, uploaderUuid, fileUploadDetails.isUseUniqueName(), null
		);
	}

	/**
	 * Creates a new FileUploadDetails object.
	 * @param fileUpload FileUpload object.
	 * @param sliceSize Size of the slices of the file.
	 * @param sliceRetries Number of slice retries.
	 * @return new FileUploadDetails object
	 */
	public static FileUploadDetails newFileUploadDetails(FileUpload fileUpload, Long sliceSize, Integer sliceRetries) {
		// Besides identifier, name, parent folder and the unique-name flag, the answer carries the
		// slice size and retry count for the client to follow.
		return new FileUploadDetails(
				fileUpload.getUniqueIdentifier(), fileUpload.getName(), fileUpload.getParentFolderUuid(), null, null,
			null, null, sliceSize, sliceRetries, fileUpload.isUseUniqueName()
		);
	}
}
