/*
 * Carries the owner, right and resource for a new permission; PermissionUtils.newPermission turns
 * it into a Permission entity, which PermissionService.save stores.
 */
package nc.core.baseDb.domain;

import java.util.UUID;

import nc.core.systemutil.enums.AccessRightEnum;

public class PermissionDetails {

    private UUID ownerUuid;
    private AccessRightEnum accessRightEnum;
    private UUID resourceUuid;

    /**
     * Arguments come in the order owner, right, resource, matching Permission's constructor after
     * its id.
     */
    public PermissionDetails(UUID ownerUuid, AccessRightEnum accessRightEnum, UUID resourceUuid) {
        this.ownerUuid = ownerUuid;
        this.accessRightEnum = accessRightEnum;
        this.resourceUuid = resourceUuid;
    }

    public UUID getOwnerUuid() {
        return ownerUuid;
    }

    public AccessRightEnum getAccessRightEnum() {
        return accessRightEnum;
    }

    public UUID getResourceUuid() {
        return resourceUuid;
    }
}
