/*
 * Static factories that link the PermissionDetails value object to the Permission entity.
 */
package nc.core.baseDb.utils.entity;

import java.util.UUID;

import nc.core.baseDb.domain.PermissionDetails;
import nc.core.baseDb.entity.Permission;
import nc.core.systemutil.enums.AccessRightEnum;

public class PermissionUtils {

	public static PermissionDetails newPermissionDetails(UUID ownerUuid, AccessRightEnum accessRightEnum, UUID resourceUuid) {
		return new PermissionDetails(ownerUuid, accessRightEnum, resourceUuid);
	}

	public static Permission newPermission(PermissionDetails permissionDetails) {
		// The null id makes saving insert a new row with an id the database assigns, rather than
		// update an existing row.
		return new Permission(null, permissionDetails.getOwnerUuid(), permissionDetails.getAccessRightEnum(), permissionDetails.getResourceUuid());
	}
}
