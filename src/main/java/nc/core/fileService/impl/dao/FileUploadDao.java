/*
 * Spring Data repository for FileUpload rows keyed by integer id, with a lookup by their unique
 * identifier.
 */
package nc.core.fileService.impl.dao;

import nc.core.fileService.impl.entity.FileUpload;

import org.springframework.data.jpa.repository.JpaRepository;

public interface FileUploadDao extends JpaRepository<FileUpload, Integer> {

    public FileUpload findByUniqueIdentifier(String uniqueIdentifier);
}
