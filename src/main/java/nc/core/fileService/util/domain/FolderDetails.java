/*
 * Folder form of RepositoryDetails, with the type fixed to FOLDER and a list of children that may
 * mix FileDetails and FolderDetails.
 */
package nc.core.fileService.util.domain;

import java.sql.Timestamp;
import java.util.List;
import java.util.UUID;

import nc.core.fileService.util.enums.RepositoryTypeEnum;
import nc.core.util.enums.ResourceStatusEnum;

/**
 * Answered for a folder and taken as the body of a folder save: a null uuid makes a new folder.
 */
public class FolderDetails extends RepositoryDetails {

    /**
     * Typed as the base class, so each entry's getRepositoryTypeEnum tells a file from a folder.
     */
    private List<RepositoryDetails> childRepositoryList;

    /**
     * Leaves every field null, repositoryTypeEnum included, because only the full constructor sets
     * the type.
     */
    public FolderDetails() {
    }

    public FolderDetails(UUID uuid, UUID ownerUuid, Timestamp createdDate, Timestamp lastModifiedDate,
                         ResourceStatusEnum resourceStatusEnum, String name, FolderDetails parentFolderDetails,
                         Long viewCount, Long downloadCount, Long size, List<RepositoryDetails> childRepositoryList) {
        super(uuid, ownerUuid, createdDate, lastModifiedDate, resourceStatusEnum, name, parentFolderDetails,
                viewCount, downloadCount, size, RepositoryTypeEnum.FOLDER);
        this.childRepositoryList = childRepositoryList;
    }

    public List<RepositoryDetails> getChildRepositoryList() {
        return childRepositoryList;
    }

    public void setChildRepositoryList(List<RepositoryDetails> childRepositoryList) {
        this.childRepositoryList = childRepositoryList;
    }
}
