/*
 * JPA base entity shared by files and folders. On top of Resource it holds a display name, a
 * unique name, the parent folder, and view, download and size counters. The public constructor
 * always starts an item as ACTIVE and passes Resource an empty list. File and Folder extend it as
 * entities, so queries on Repository can return both kinds.
 */
package nc.core.fileService.impl.entity;

import java.util.ArrayList;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ForeignKey;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import nc.core.baseDb.entity.Resource;
import nc.core.util.enums.ResourceStatusEnum;

/**
 * The unique constraint spans uniqueName, parent folder and status together. Two items in one
 * folder with the same status cannot share a uniqueName, but items with different statuses can.
 */
@Entity
@Table(
        uniqueConstraints = @UniqueConstraint(
                columnNames = {"uniqueName", "parent_folder_uuid", "resourceStatusEnum"})
)
public class Repository extends Resource {

    private String name;
    private String uniqueName;
    private Folder parentFolder;
    // These zero defaults hold only with the protected constructor. The public one replaces them
    // with its arguments, null included.
    private Long viewCount = 0L;
    private Long downloadCount = 0L;
    private Long size = 0L;

    protected Repository() {
    }

    public Repository(UUID uuid, UUID ownerUuid, String name, String uniqueName, Folder parentFolder, Long viewCount, Long downloadCount, Long size) {

        super(uuid, ownerUuid, ResourceStatusEnum.ACTIVE, new ArrayList<>());

        this.name = name;
        this.uniqueName = uniqueName;
        this.parentFolder = parentFolder;
        this.viewCount = viewCount;
        this.downloadCount = downloadCount;
        this.size = size;
    }

    @Column(nullable = false)
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Column(nullable = false)
    public String getUniqueName() {
        return uniqueName;
    }

    public void setUniqueName(String uniqueName) {
        this.uniqueName = uniqueName;
    }

    // The join column is nullable, so an item may have no parent folder. The relation is lazy, so
    // the folder is fetched on first access.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(nullable = true, foreignKey = @ForeignKey(name = "fk_repository_parentFolder"))
    public Folder getParentFolder() {
        return parentFolder;
    }

    public void setParentFolder(Folder parentFolder) {
        this.parentFolder = parentFolder;
    }

    @Column
    public Long getViewCount() {
        return viewCount;
    }

    public void setViewCount(Long viewCount) {
        this.viewCount = viewCount;
    }

    @Column
    public Long getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(Long downloadCount) {
        this.downloadCount = downloadCount;
    }

    @Column
    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }
}
