package nc.core.fileService.impl.utils;

import java.util.ArrayList;
import java.util.UUID;

import nc.core.fileService.impl.entity.Folder;
import nc.core.fileService.util.domain.FolderDetails;
import nc.core.fileService.util.utils.FolderDetailsUtils;

/**
 * Builds Folder entities and FolderDetails from one another.
 */
public class FolderUtils extends FolderDetailsUtils {

	/**
	 * Instantiates a new Folder Object.
	 * @param folderDetails Details of the folder: owner, name and parent folder.
	 * @return new Folder object.
	 */
	public static Folder newFolder(FolderDetails folderDetails) {

		// The uuid is kept, so details of an existing folder update it; the parent is only a uuid
		// reference built by getFolder, not a loaded folder; the three counters start at zero with
		// no children.
		return  new Folder(
			folderDetails.getUuid(), folderDetails.getOwnerUuid(), folderDetails.getName(),
			(folderDetails.getParentFolderDetails() != null ? getFolder(folderDetails.getParentFolderDetails()) : null
			), 0L, 0L, 0L, new ArrayList<>()
		);
	}

	/**
	 * Given a FolderDetails that has a valid UUID, return a valid folder object that can be used on the database.
	 * NOTE - This is not a "fully ready to use" folder.
	 * @param folderDetails Reference to an existing folder.
	 * @return new Folder object that represents an existing folder on the database.
	 */
	public static Folder getFolder(FolderDetails folderDetails) {
		// All fields except the uuid are null, so the result is only useful as a reference to an
		// existing row.
		return new Folder(
			folderDetails.getUuid(), null, null, null, null, null, null, null
		);
	}

	/**
	 * Given a Folder it returns a FolderDetails object that represents it.
	 * @param folder Folder that will be used to return a FolderDetails object.
	 * @param parseParent Whether to parse the parent folder or not.
	 * @param full Whether we will include all repositories from the list on the new folder object or not.
	 *             This action will also include all other FolderDetails references in these repositories.
	 * @return new valid FolderDetails object.
	 */
	public static FolderDetails newFolderDetails(Folder folder, boolean parseParent, boolean full) {
		return new FolderDetails(
			folder.getUuid(), folder.getOwnerUuid(), folder.getCreatedDate(), folder.getLastModifiedDate(),
			folder.getResourceStatusEnum(), folder.getName(),
			(folder.getParentFolder() != null && parseParent ? newFolderDetails(
				folder.getParentFolder(), false, false
			) : null),
			folder.getViewCount(), folder.getDownloadCount(), folder.getSize(),
			(folder.getChildRepositoryList() != null && full ?
				RepositoryUtils.newRepositoryDetailsList(folder.getChildRepositoryList()) : new ArrayList<>()
			)
		);
	}

	/**
	 * Creates a new cloned Folder object. NOTE - the childRepositoryList will NOT be cloned.
	 * @param target The Folder object that will be cloned.
	 * @param parentFolder The destination directory for this new folder.
	 * @param ownerUuid The Uuid of the owner of this files space.
	 * @return new cloned Folder object.
	 */
	public static Folder cloneFolder(Folder target, Folder parentFolder, UUID ownerUuid) {
		// The child list is left null; RepositoryUtils.cloneNewRepository fills it after cloning
		// the children.
		return new Folder(
			null, ownerUuid, target.getName(), parentFolder, target.getViewCount(), target.getDownloadCount(),
			target.getSize(), null
		);
	}
}
