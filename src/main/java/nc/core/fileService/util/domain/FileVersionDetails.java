/*
 * Read-only answer counterpart of FileVersion: the same fields with boxed numbers, and the parent
 * given as FileDetails instead of the File entity. Every value is set once through the
 * constructor, and there are no setters.
 */
package nc.core.fileService.util.domain;

import java.sql.Timestamp;
import java.util.UUID;

public class FileVersionDetails {

    private Integer id;
    private String hash;
    /**
     * Integer here where FileVersion uses int, so a copy into the entity needs a non-null value.
     */
    private Integer versionNumber;
    private Timestamp versionUploadTimestamp;
    private boolean last;
    private Long size;
    /**
     * The parent is held as a details object, and FileDetails in turn lists its versions, so the
     * two can refer to each other.
     */
    private FileDetails fileDetails;
    private UUID uploaderUuid;

    public FileVersionDetails(Integer id, String hash, Integer versionNumber, Timestamp versionUploadTimestamp,
                              boolean last, Long size, FileDetails fileDetails, UUID uploaderUuid) {
        this.id = id;
        this.hash = hash;
        this.versionNumber = versionNumber;
        this.versionUploadTimestamp = versionUploadTimestamp;
        this.last = last;
        this.size = size;
        this.fileDetails = fileDetails;
        this.uploaderUuid = uploaderUuid;
    }

    public Integer getId() {
        return id;
    }

    public String getHash() {
        return hash;
    }

    public Integer getVersionNumber() {
        return versionNumber;
    }

    public Timestamp getVersionUploadTimestamp() {
        return versionUploadTimestamp;
    }

    public boolean isLast() {
        return last;
    }

    public Long getSize() {
        return size;
    }

    public FileDetails getFileDetails() {
        return fileDetails;
    }

    public UUID getUploaderUuid() {
        return uploaderUuid;
    }
}
