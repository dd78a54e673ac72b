package nc.core.baseDb.services;

import java.util.List;
import java.util.UUID;

import nc.core.baseDb.domain.PermissionDetails;
import nc.core.baseDb.entity.Resource;
import nc.core.systemutil.enums.AccessRightEnum;

public interface PermissionService {

    /**
     * Adds a row for the given owner, right and resource; no existing row is replaced.
     */
    void save(PermissionDetails permissionDetails);

    /**
     * Passes when some owner in the list holds, on some resource in the list, a right that covers
     * the asked one.
     */
    void throwIfNoPermissionToAnyResource(List<? extends Resource> resourceList, List<UUID> ownerUuidList, AccessRightEnum accessRightEnum);
}
