/*
 * Spring Data repository for folders keyed by UUID that finds one child folder by parent, display
 * name and status.
 */
package nc.core.fileService.impl.dao;

import java.util.UUID;

import nc.core.fileService.impl.entity.Folder;
import nc.core.util.enums.ResourceStatusEnum;

import org.springframework.data.jpa.repository.JpaRepository;

public interface FolderDao extends JpaRepository<Folder, UUID> {

    public Folder findByParentFolderAndNameAndResourceStatusEnum(Folder folder, String name, ResourceStatusEnum resourceStatusEnum);

}
