/*
 * Answer object for a file: the RepositoryDetails fields with the type fixed to FILE, plus the
 * file's extension and its versions.
 */
package nc.core.fileService.util.domain;

import java.sql.Timestamp;
import java.util.List;
import java.util.UUID;

import nc.core.fileService.util.enums.RepositoryTypeEnum;
import nc.core.util.enums.ResourceStatusEnum;

/**
 * It has only the full constructor and no setters of its own.
 */
public class FileDetails extends RepositoryDetails {

    private String extension;
    private List<FileVersionDetails> versionList;

    public FileDetails(UUID uuid, UUID ownerUuid, Timestamp createdDate, Timestamp lastModifiedDate,
                       ResourceStatusEnum resourceStatusEnum, String name, FolderDetails parentFolderDetails,
                       Long viewCount, Long downloadCount, Long size, String extension,
                       List<FileVersionDetails> versionList) {
        // The type is fixed here, so a FileDetails always reports FILE and a caller cannot pass
        // another type.
        super(uuid, ownerUuid, createdDate, lastModifiedDate, resourceStatusEnum, name, parentFolderDetails,
                viewCount, downloadCount, size, RepositoryTypeEnum.FILE);
        this.extension = extension;
        this.versionList = versionList;
    }

    public String getExtension() {
        return extension;
    }

    public List<FileVersionDetails> getVersionList() {
        return versionList;
    }
}
