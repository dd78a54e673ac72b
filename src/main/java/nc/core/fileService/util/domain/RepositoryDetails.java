/*
 * Subclasses fix the type tag in their constructors. uuid, owner, name and parent have setters;
 * the dates, status, counters, size and type are set only through the full constructor.
 */
package nc.core.fileService.util.domain;

import java.sql.Timestamp;
import java.util.UUID;

import nc.core.fileService.util.enums.RepositoryTypeEnum;
import nc.core.util.enums.ResourceStatusEnum;

/**
 * A file or folder as the service answers it; FolderDetails and FileDetails add their own fields.
 */
public class RepositoryDetails {

    private UUID uuid;
    private UUID ownerUuid;
    private Timestamp createdDate;
    private Timestamp lastModifiedDate;
    private ResourceStatusEnum resourceStatusEnum;
    private String name;
    /**
     * The parent is a full FolderDetails, which can carry its own childRepositoryList, so a child
     * and its parent can point at each other.
     */
    private FolderDetails parentFolderDetails;
    /**
     * The counters and size are boxed Longs and may be null when they are not filled in.
     */
    private Long viewCount;
    private Long downloadCount;
    private Long size;
    /**
     * Null when the object is built through the protected no-argument constructor; the subclass
     * constructors set FILE or FOLDER.
     */
    private RepositoryTypeEnum repositoryTypeEnum;

    /**
     * Protected, so only subclasses such as FolderDetails use it.
     */
    protected RepositoryDetails() {
    }

    public RepositoryDetails(UUID uuid, UUID ownerUuid, Timestamp createdDate, Timestamp lastModifiedDate,
                             ResourceStatusEnum resourceStatusEnum, String name, FolderDetails parentFolderDetails,
                             Long viewCount, Long downloadCount, Long size, RepositoryTypeEnum repositoryTypeEnum) {
        this.uuid = uuid;
        this.ownerUuid = ownerUuid;
        this.createdDate = createdDate;
        this.lastModifiedDate = lastModifiedDate;
        this.resourceStatusEnum = resourceStatusEnum;
        this.name = name;
        this.parentFolderDetails = parentFolderDetails;
        this.viewCount = viewCount;
        this.downloadCount = downloadCount;
        this.size = size;
        this.repositoryTypeEnum = repositoryTypeEnum;
    }

    public UUID getUuid() {
        return uuid;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getOwnerUuid() {
        return ownerUuid;
    }

    public void setOwnerUuid(UUID ownerUuid) {
        this.ownerUuid = ownerUuid;
    }

    public Timestamp getCreatedDate() {
        return createdDate;
    }

    public Timestamp getLastModifiedDate() {
        return lastModifiedDate;
    }

    public ResourceStatusEnum getResourceStatusEnum() {
        return resourceStatusEnum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public FolderDetails getParentFolderDetails() {
        return parentFolderDetails;
    }

    public void setParentFolderDetails(FolderDetails parentFolderDetails) {
        this.parentFolderDetails = parentFolderDetails;
    }

    public Long getViewCount() {
        return viewCount;
    }

    public Long getDownloadCount() {
        return downloadCount;
    }

    public Long getSize() {
        return size;
    }

    public RepositoryTypeEnum getRepositoryTypeEnum() {
        return repositoryTypeEnum;
    }
}
