/*
 * JPA entity recording one uploaded version of a File: its number, content hash, size, upload time
 * and uploader, with an identity key of its own rather than IdEntity's. Many versions point to one
 * File through a required lazy many-to-one link. FileVersionDetails is the matching answer object.
 */
package nc.core.fileService.impl.entity;

import java.sql.Timestamp;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.Type;

/**
 * One stored version of a file; its hash decides where the content lies under the main folder,
 * and only the newest version is flagged last.
 */
@Entity
public class FileVersion {

    private Integer id;
    private String hash;
    private int versionNumber;
    private Timestamp versionUploadTimestamp;
    private boolean last;
    private long size;
    private File file;
    private UUID uploaderUuid;

    protected FileVersion() {
    }

    /**
     * Pass a null id for a new row; the database assigns it on insert.
     */
    public FileVersion(Integer id, String hash, int versionNumber, Timestamp versionUploadTimestamp, boolean last,
                       long size, File file, UUID uploaderUuid) {
        this.id = id;
        this.hash = hash;
        this.versionNumber = versionNumber;
        this.versionUploadTimestamp = versionUploadTimestamp;
        this.last = last;
        this.size = size;
        this.file = file;
        this.uploaderUuid = uploaderUuid;
    }

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @Column(nullable = false)
    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    @Column(nullable = false)
    public int getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(int versionNumber) {
        this.versionNumber = versionNumber;
    }

    /**
     * Unlike the Resource dates, Hibernate does not set this, so callers supply it.
     */
    @Column
    public Timestamp getVersionUploadTimestamp() {
        return versionUploadTimestamp;
    }

    public void setVersionUploadTimestamp(Timestamp versionUploadTimestamp) {
        this.versionUploadTimestamp = versionUploadTimestamp;
    }

    /**
     * No database constraint backs the single-last rule; to make a new version last, the flag on
     * the previous one has to be cleared as well.
     */
    @Column(nullable = false)
    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    /**
     * A long, so values past Integer.MAX_VALUE fit.
     */
    @Column(nullable = false)
    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * optional=false and nullable=false both require a parent File, and LAZY loads it only when it
     * is accessed inside an open session.
     */
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @JoinColumn(nullable = false)
    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    /**
     * Nullable, so a version may have no recorded uploader.
     */
    @Column
    @Type(type = "pg-uuid")
    public UUID getUploaderUuid() {
        return uploaderUuid;
    }

    public void setUploaderUuid(UUID uploaderUuid) {
        this.uploaderUuid = uploaderUuid;
    }
}
