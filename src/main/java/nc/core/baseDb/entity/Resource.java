/*
 * Mapped superclass for entities that are owned and carry a status: a UUID key, an owner, a
 * ResourceStatusEnum, creation and modification timestamps that Hibernate manages, and a lazy list
 * of the Permission rows whose resourceUuid equals this key. PermissionServiceImpl takes lists of
 * these and checks access by their uuid.
 */
package nc.core.baseDb.entity;

import java.sql.Timestamp;
import java.util.List;
import java.util.UUID;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.MappedSuperclass;
import javax.persistence.OneToMany;

import nc.core.util.enums.ResourceStatusEnum;

import org.hibernate.annotations.CreationTimestamp;
import org.hibernate.annotations.Type;
import org.hibernate.annotations.UpdateTimestamp;

/**
 * Base of everything that has an owner, a status and permissions; the uuid is generated on the
 * first save when it is null.
 */
@MappedSuperclass
public abstract class Resource {

    private UUID uuid;
    private UUID ownerUuid;
    private ResourceStatusEnum resourceStatusEnum;
    private Timestamp createdDate;
    private Timestamp lastModifiedDate;
    private List<Permission> permissionList;

    /**
     * JPA needs it, and subclasses call it.
     */
    protected Resource() {
    }

    /**
     * Timestamps are not taken here because Hibernate sets them on insert and update; pass a null
     * uuid for a new resource.
     */
    public Resource(UUID uuid, UUID ownerUuid, ResourceStatusEnum resourceStatusEnum, List<Permission> permissionList) {
        this.uuid = uuid;
        this.ownerUuid = ownerUuid;
        this.resourceStatusEnum = resourceStatusEnum;
        this.permissionList = permissionList;
    }

    @Id
    @GeneratedValue
    @Type(type = "pg-uuid")
    public UUID getUuid() {
        return uuid;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    /**
     * Nullable, unlike the status column.
     */
    @Column
    @Type(type = "pg-uuid")
    public UUID getOwnerUuid() {
        return ownerUuid;
    }

    public void setOwnerUuid(UUID ownerUuid) {
        this.ownerUuid = ownerUuid;
    }

    /**
     * Required, and stored by constant name.
     */
    @Column(nullable = false)
    @Enumerated(EnumType.STRING)
    public ResourceStatusEnum getResourceStatusEnum() {
        return resourceStatusEnum;
    }

    public void setResourceStatusEnum(ResourceStatusEnum resourceStatusEnum) {
        this.resourceStatusEnum = resourceStatusEnum;
    }

    /**
     * Hibernate sets this once at insert, and updatable=false keeps later updates from changing
     * it, so a value set through setCreatedDate on an existing row is not written.
     */
    @Column(updatable = false)
    @CreationTimestamp
    public Timestamp getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Timestamp createdDate) {
        this.createdDate = createdDate;
    }

    /**
     * Hibernate refreshes this to the current time whenever the entity is updated.
     */
    @Column
    @UpdateTimestamp
    public Timestamp getLastModifiedDate() {
        return lastModifiedDate;
    }

    public void setLastModifiedDate(Timestamp lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    /**
     * Permission rows are written through PermissionService, so this side only reads them; they
     * are deleted with the resource.
     */
    @OneToMany(cascade = CascadeType.REMOVE, fetch = FetchType.LAZY)
    @JoinColumn(name = "resourceUuid", insertable = false, updatable = false)
    public List<Permission> getPermissionList() {
        return permissionList;
    }

    public void setPermissionList(List<Permission> permissionList) {
        this.permissionList = permissionList;
    }
}
