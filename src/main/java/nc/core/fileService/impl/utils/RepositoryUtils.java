package nc.core.fileService.impl.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import nc.core.fileService.impl.entity.Folder;
import nc.core.fileService.impl.entity.Repository;
import nc.core.fileService.util.domain.RepositoryDetails;
import nc.core.fileService.util.enums.FileMessageCodes;
import nc.core.fileService.util.enums.RepositoryTypeEnum;
import nc.core.util.exceptions.GeneralException;

/**
 * Converts and clones the Repository tree, where each node is either a File or a Folder.
 */
public class RepositoryUtils {

	/**
	 * Takes a list of Repository objects and converts it to a list of RepositoryDetails.
	 * @param repositoryList List of repository objects.
	 * @return new list of RepositoryDetails objects.
	 */
	public static List<RepositoryDetails> newRepositoryDetailsList(List<Repository> repositoryList) {
		// A null list gives an empty list rather than null.
		if (repositoryList == null) {
			return new ArrayList<>();
		}
		return repositoryList.stream().map(RepositoryUtils::newRepositoryDetails).collect(Collectors.toList());
	}

	/**
	 * Creates a new cloned Repository. NOTE - it can be either a File or a Folder object understood by polymorphism.
	 * @param target The Repository object that will be cloned.
	 * @param parentFolder The destination directory for this new repository.
	 * @param ownerUuid The Uuid of the owner of this repository.
	 * @return new cloned Repository object (File or Folder).
	 */
	public static Repository cloneNewRepository(Repository target, Folder parentFolder, UUID ownerUuid) {

		if (target instanceof Folder) {
			List<Repository> childRepositoryList = ((Folder) target).getChildRepositoryList();
			// The clone is made before its children so that each cloned child can point to the new
			// folder as parent.
			Folder folder = FolderUtils.cloneFolder((Folder) target, parentFolder, ownerUuid);
			List<Repository> newChildRepositoryList = new ArrayList<>();

			for (Repository childRepo : childRepositoryList) {
				newChildRepositoryList.add(
					cloneNewRepository(childRepo, folder, ownerUuid)
				);
			}

			folder.setChildRepositoryList(newChildRepositoryList);
			return folder;
		}
		else {
			// Anything that is not a Folder is treated as a File; any other subtype fails on the
			// cast.
			return FileUtils.cloneFile((nc.core.fileService.impl.entity.File) target, parentFolder, ownerUuid);
		}
	}

	/**
	 * Given a repository, creates a valid RepositoryDetails object that represents it.
	 * @param repository Repository to be parsed into a RepositoryDetails object.
	 *                   Remember it could be either a File or a Folder.
	 * @return new valid RepositoryDetails object.
	 */
	public static RepositoryDetails newRepositoryDetails(Repository repository) {

		// The type comes from the subclass name, so File gives FILE and Folder gives FOLDER; a
		// subclass with no matching enum constant makes valueOf throw.
		RepositoryTypeEnum repositoryTypeEnum = (
			repository.getClass() != Repository.class ? RepositoryTypeEnum.valueOf(
				repository.getClass().getSimpleName().toUpperCase()
			) : null
		);
		return new RepositoryDetails(
			repository.getUuid(), repository.getOwnerUuid(), repository.getCreatedDate(),
			repository.getLastModifiedDate(), repository.getResourceStatusEnum(),
			repository.getName(), null, repository.getViewCount(), repository.getDownloadCount(), repository.getSize(),
			repositoryTypeEnum
		);
	}

	/**
	 * Given a repository, it returns a list of all its parent repositories until it reaches no more parents.
	 * @param repository The Repository Object to begin the search for parents.
	 * @param insertItself Will it include the repository itself or not.
	 * @return list of all parent folders.
	 */
	public static List<Repository> getParentsList(Repository repository, boolean insertItself) {
		List<Repository> parentsList = new ArrayList<>();
		if (insertItself) {
			parentsList.add(repository);
		}
		// Parents are collected from the nearest upward to the root, after the repository itself
		// when insertItself is true.
		while (repository.getParentFolder() != null) {
			parentsList.add(repository.getParentFolder());
			repository = repository.getParentFolder();
		}
		return parentsList;
	}

	/**
	 * Refuses to move a repository into itself or below itself, which would make it its own parent.
	 * @param target The Repository Object being moved.
	 * @param destination The folder it would move into.
	 */
	public static void throwIfMovedBelowItself(Repository target, Repository destination) {
		if (getParentsList(destination, true).stream().anyMatch(parent -> parent.getUuid().equals(target.getUuid()))) {
			throw new GeneralException(FileMessageCodes.FILE_COULD_NOT_MOVE_DIRECTORY, String.format("Folder with uuid %s cannot be moved into itself", target.getUuid()));
		}
	}
}
