/*
 * JPA entity storing one access right as an owner UUID, a resource UUID and an AccessRightEnum,
 * with an identity id from IdEntity. Rows are read through Resource.getPermissionList and checked
 * by PermissionServiceImpl.
 */
package nc.core.baseDb.entity;

import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;

import nc.core.systemutil.enums.AccessRightEnum;

import org.hibernate.annotations.Type;

/**
 * One right held by an owner (a user or a group) on one resource.
 */
@Entity
public class Permission extends IdEntity {

    private UUID ownerUuid;
    private AccessRightEnum accessRightEnum;
    private UUID resourceUuid;

    /**
     * JPA only; PermissionUtils.newPermission builds rows through the public constructor.
     */
    protected Permission() {
    }

    /**
     * Pass a null id for a new row so the database assigns it.
     */
    public Permission(Integer id, UUID ownerUuid, AccessRightEnum accessRightEnum, UUID resourceUuid) {
        super(id);
        this.ownerUuid = ownerUuid;
        this.accessRightEnum = accessRightEnum;
        this.resourceUuid = resourceUuid;
    }

    /**
     * Hibernate's pg-uuid type maps this to a native PostgreSQL uuid column.
     */
    @Column(nullable = false)
    @Type(type = "pg-uuid")
    public UUID getOwnerUuid() {
        return ownerUuid;
    }

    public void setOwnerUuid(UUID ownerUuid) {
        this.ownerUuid = ownerUuid;
    }

    /**
     * Stored by constant name, so reordering AccessRightEnum keeps stored rows readable, but
     * renaming a constant breaks them.
     */
    @Column(nullable = false)
    @Enumerated(EnumType.STRING)
    public AccessRightEnum getAccessRightEnum() {
        return accessRightEnum;
    }

    public void setAccessRightEnum(AccessRightEnum accessRightEnum) {
        this.accessRightEnum = accessRightEnum;
    }

    @Column(nullable = false)
    @Type(type = "pg-uuid")
    public UUID getResourceUuid() {
        return resourceUuid;
    }

    public void setResourceUuid(UUID resourceUuid) {
        this.resourceUuid = resourceUuid;
    }
}
