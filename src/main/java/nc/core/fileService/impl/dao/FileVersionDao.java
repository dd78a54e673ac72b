/*
 * Spring Data repository for file versions. It has derived lookups by content hash and a JPQL
 * query for a file's highest version number.
 */
package nc.core.fileService.impl.dao;

import java.util.List;
import java.util.UUID;

import nc.core.fileService.impl.entity.FileVersion;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface FileVersionDao extends JpaRepository<FileVersion, Integer> {

    public List<FileVersion> findByHashIn(List<String> hash);

    public List<FileVersion> findByHash(String hash);

    /**
     * MAX over no rows yields null, so for a file with no versions this returns null, not zero.
     */
    @Query("SELECT max(fv.versionNumber) FROM FileVersion fv WHERE fv.file.uuid = :fileUuid")
    public Integer getMaxFileVersionNumber(@Param("fileUuid") UUID fileUuid);
}
