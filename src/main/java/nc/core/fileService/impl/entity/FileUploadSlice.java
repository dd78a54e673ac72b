/*
 * JPA entity recording one received slice of a FileUpload: its slice number and when it was
 * stored. Each slice belongs to exactly one upload through a mandatory many-to-one. An index on
 * the file_upload_id column speeds up fetching an upload's slices.
 */
package nc.core.fileService.impl.entity;

import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ForeignKey;
import javax.persistence.Index;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import nc.core.baseDb.entity.IdEntity;

import org.hibernate.annotations.CreationTimestamp;

@Entity
@Table(
        indexes = {
                @Index(
                        columnList = "file_upload_id",
                        name = "file_upload_id"
                )
        }
)
public class FileUploadSlice extends IdEntity {

    private Timestamp createdDate;
    private FileUpload fileUpload;
    private Integer sliceNo;

    protected FileUploadSlice() {
    }

    public FileUploadSlice(Integer id, Timestamp createdDate, FileUpload fileUpload,
                           Integer sliceNo) {
        super(id);
        this.createdDate = createdDate;
        this.fileUpload = fileUpload;
        this.sliceNo = sliceNo;
    }

    // Hibernate sets this at insert time, and the column is not updatable, so a value passed to
    // the constructor or setter is not what ends up stored.
    @Column(updatable = false, nullable = false)
    @CreationTimestamp
    public Timestamp getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Timestamp createdDate) {
        this.createdDate = createdDate;
    }

    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @JoinColumn(
            nullable = false,
            foreignKey = @ForeignKey(name = "fk_slice_upload")
    )
    public FileUpload getFileUpload() {
        return fileUpload;
    }

    public void setFileUpload(FileUpload fileUpload) {
        this.fileUpload = fileUpload;
    }

    // Required, but nothing here makes slice numbers unique within an upload, so sending a slice
    // number again adds a second row.
    @Column(nullable = false)
    public Integer getSliceNo() {
        return sliceNo;
    }

    public void setSliceNo(Integer sliceNo) {
        this.sliceNo = sliceNo;
    }
}
