/*
 * save turns PermissionDetails into a new Permission row. throwIfNoPermissionToAnyResource maps
 * the resources to their uuids, widens the asked right to every right that covers it, and asks
 * PermissionDao whether any matching row exists. Both methods run in a transaction that rolls back
 * on any Throwable.
 */
package nc.core.baseDb.services.impl;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import nc.core.baseDb.annotations.TransactionalForThrowable;
import nc.core.baseDb.dao.PermissionDao;
import nc.core.baseDb.domain.PermissionDetails;
import nc.core.baseDb.entity.Resource;
import nc.core.baseDb.services.PermissionService;
import nc.core.baseDb.utils.entity.PermissionUtils;
import nc.core.systemutil.enums.AccessRightEnum;
import nc.core.util.enums.MessageCodes;
import nc.core.util.exceptions.GeneralException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@TransactionalForThrowable
public class PermissionServiceImpl implements PermissionService {

    @Autowired
    private PermissionDao permissionDao;

    @Override
    public void save(PermissionDetails permissionDetails) {
        permissionDao.save(PermissionUtils.newPermission(permissionDetails));
    }

    @Override
    public void throwIfNoPermissionToAnyResource(List<? extends Resource> resourceList, List<UUID> ownerUuidList, AccessRightEnum accessRightEnum) {
        // A null resourceList throws NullPointerException here, before any check.
        List<UUID> resourceUuidList = resourceList.stream().map(Resource::getUuid).collect(Collectors.toList());
        // A right covers every right declared before it in AccessRightEnum.
        List<AccessRightEnum> coveringRightList = Arrays.stream(AccessRightEnum.values()).filter(right -> right.compareTo(accessRightEnum) >= 0).collect(Collectors.toList());
        // Null or empty inputs deny access without a query. For example, when UPLOAD is asked, the
        // covering rights are UPLOAD and EDIT, so an owner who holds only VIEW is refused.
        if (ownerUuidList == null || ownerUuidList.isEmpty() || resourceUuidList.isEmpty()
                || !permissionDao.existsByResourceUuidInAndOwnerUuidInAndAccessRightEnumIn(resourceUuidList, ownerUuidList, coveringRightList)) {
            // The message names only the first resource uuid, or null when the list is empty.
            throw new GeneralException(MessageCodes.PERMISSION_AccessDenied, String.format("No %s permission on resource %s", accessRightEnum, resourceUuidList.isEmpty() ? null : resourceUuidList.get(0)));
        }
    }
}
