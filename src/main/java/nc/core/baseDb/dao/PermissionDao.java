/*
 * Spring Data JPA repository for Permission rows, queried by the access check in
 * PermissionServiceImpl.
 */
package nc.core.baseDb.dao;

import java.util.List;
import java.util.UUID;

import nc.core.baseDb.entity.Permission;
import nc.core.systemutil.enums.AccessRightEnum;

import org.springframework.data.jpa.repository.JpaRepository;

public interface PermissionDao extends JpaRepository<Permission, Integer> {

    /**
     * Derived query that is true when one row matches all three lists at once; the caller skips it
     * when either UUID list is empty.
     */
    public boolean existsByResourceUuidInAndOwnerUuidInAndAccessRightEnumIn(List<UUID> resourceUuidList, List<UUID> ownerUuidList, List<AccessRightEnum> accessRightEnumList);
}
