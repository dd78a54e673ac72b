/*
 * Spring Data repository for File entities keyed by UUID. Its one query finds a file by parent
 * folder, unique name and status.
 */
package nc.core.fileService.impl.dao;

import java.util.UUID;

import nc.core.fileService.impl.entity.File;
import nc.core.fileService.impl.entity.Folder;
import nc.core.util.enums.ResourceStatusEnum;

import org.springframework.data.jpa.repository.JpaRepository;

public interface FileDao extends JpaRepository<File, UUID> {

    /**
     * Returns one File rather than a list, so the query expects at most one match.
     */
    public File findByParentFolderAndUniqueNameAndResourceStatusEnum(Folder folder, String uniqueName, ResourceStatusEnum resourceStatusEnum);

}
