/*
 * Spring Data repository for upload slices that adds nothing to the inherited CRUD and paging
 * methods.
 */
package nc.core.fileService.impl.dao;

import nc.core.fileService.impl.entity.FileUploadSlice;

import org.springframework.data.jpa.repository.JpaRepository;

public interface FileUploadSliceDao extends JpaRepository<FileUploadSlice, Integer> {

}
