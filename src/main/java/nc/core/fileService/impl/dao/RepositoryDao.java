/*
 * Spring Data repository over the Repository base entity, so its results can be files and folders
 * alike. It lists a folder's children by status, optionally narrowed to one name.
 */
package nc.core.fileService.impl.dao;

import java.util.List;
import java.util.UUID;

import nc.core.fileService.impl.entity.Folder;
import nc.core.fileService.impl.entity.Repository;
import nc.core.util.enums.ResourceStatusEnum;

import org.springframework.data.jpa.repository.JpaRepository;

public interface RepositoryDao extends JpaRepository<Repository, UUID> {

    public List<Repository> findByParentFolderAndResourceStatusEnum(Folder folder, ResourceStatusEnum resourceStatusEnum);

    public List<Repository> findByParentFolderAndResourceStatusEnumAndName(Folder folder, ResourceStatusEnum resourceStatusEnum, String name);

}
