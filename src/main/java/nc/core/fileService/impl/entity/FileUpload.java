/*
 * JPA entity that tracks one chunked upload: its target folder, uploader, status, the temporary
 * folder holding the pieces, and the slices received so far. Slices live in uploadSliceList, and
 * addSlice sets each one's back reference before adding it. The one-to-many cascades all
 * operations and removes orphans, so saving the upload saves new slices, and dropping a slice from
 * the list deletes its row. The @Id sits on a getter, so JPA uses property access and reads the
 * getter annotations.
 */
package nc.core.fileService.impl.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import nc.core.fileService.util.enums.FileUploadStatusEnum;

import org.hibernate.annotations.Type;

@Entity
public class FileUpload {

    /**
     * Filled by the database identity column on insert; null before the first persist.
     */
    private Integer id;
    /**
     * Client-chosen key for the upload. It is unique and non-null, and FileUploadDao looks uploads
     * up by it.
     */
    private String uniqueIdentifier;
    private String name;
    private UUID parentFolderUuid;
    /**
     * Both slice counters map to nullable columns, so a stored upload can hold null here rather
     * than 0.
     */
    private Integer lastSliceNo;
    private Integer uploadedSlices;
    private FileUploadStatusEnum fileUploadStatusEnum;
    private String tempFolderName;
    private UUID uploaderUuid;
    private boolean useUniqueName;

    /**
     * No initializer, so this stays null until a setter or addSlice creates the list. That is why
     * both addSlice and getUploadedSliceListSize check for null.
     */
    private List<FileUploadSlice> uploadSliceList;

    protected FileUpload() {
    }

    public FileUpload(Integer id, String uniqueIdentifier, String name, UUID parentFolderUuid, Integer lastSliceNo,
                      Integer uploadedSlices, Integer totalSlices, Boolean newVersion,
                      UUID fileUuid, FileUploadStatusEnum fileUploadStatusEnum,
                      Boolean parallelSliceMerge, String tempFolderName, UUID uploaderUuid,
                      boolean useUniqueName, List<FileUploadSlice> uploadSliceList) {
        this.id = id;
        this.uniqueIdentifier = uniqueIdentifier;
        this.name = name;
        this.parentFolderUuid = parentFolderUuid;
        this.lastSliceNo = lastSliceNo;
        this.uploadedSlices = uploadedSlices;
        this.fileUploadStatusEnum = fileUploadStatusEnum;
        this.tempFolderName = tempFolderName;
        this.uploaderUuid = uploaderUuid;
        this.useUniqueName = useUniqueName;
        this.uploadSliceList = uploadSliceList;
    }

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(unique = true)
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @Column(unique = true, nullable = false)
    public String getUniqueIdentifier() {
        return uniqueIdentifier;
    }

    public void setUniqueIdentifier(String uniqueIdentifier) {
        this.uniqueIdentifier = uniqueIdentifier;
    }

    @Column
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The pg-uuid Hibernate type stores this as a PostgreSQL uuid column. The folder is kept as a
     * plain id, not as a relation to Folder.
     */
    @Column(nullable = false)
    @Type(type = "pg-uuid")
    public UUID getParentFolderUuid() {
        return parentFolderUuid;
    }

    public void setParentFolderUuid(UUID parentFolderUuid) {
        this.parentFolderUuid = parentFolderUuid;
    }

    /**
     * Stored by constant name, so renaming an enum constant breaks existing rows, while reordering
     * the constants does not.
     */
    @Column(nullable = false)
    @Enumerated(EnumType.STRING)
    public FileUploadStatusEnum getFileUploadStatusEnum() {
        return fileUploadStatusEnum;
    }

    public void setFileUploadStatusEnum(FileUploadStatusEnum fileUploadStatusEnum) {
        this.fileUploadStatusEnum = fileUploadStatusEnum;
    }

    @Column(nullable = false)
    public String getTempFolderName() {
        return tempFolderName;
    }

    public void setTempFolderName(String tempFolderName) {
        this.tempFolderName = tempFolderName;
    }

    @Column
    @Type(type = "pg-uuid")
    public UUID getUploaderUuid() {
        return uploaderUuid;
    }

    public void setUploaderUuid(UUID uploaderUuid) {
        this.uploaderUuid = uploaderUuid;
    }

    /**
     * Use unique file name (if file name already exists).
     */
    @Column(nullable = false)
    public boolean isUseUniqueName() {
        return useUniqueName;
    }

    public void setUseUniqueName(boolean useUniqueName) {
        this.useUniqueName = useUniqueName;
    }

    @Column(nullable = true)
    public Integer getLastSliceNo() {
        return lastSliceNo;
    }

    public void setLastSliceNo(Integer lastSliceNo) {
        this.lastSliceNo = lastSliceNo;
    }

    @Column(nullable = true)
    public Integer getUploadedSlices() {
        return uploadedSlices;
    }

    public void setUploadedSlices(Integer uploadedSlices) {
        this.uploadedSlices = uploadedSlices;
    }

    @OneToMany(mappedBy = "fileUpload", cascade = CascadeType.ALL, fetch = FetchType.LAZY, orphanRemoval = true)
    public List<FileUploadSlice> getUploadSliceList() {
        return uploadSliceList;
    }

    public void setUploadSliceList(List<FileUploadSlice> uploadSliceList) {
        this.uploadSliceList = uploadSliceList;
    }

    /**
     * The slice side owns the join column, which is non-null. Without setting the back reference
     * first, the cascaded insert of the slice would fail.
     */
    public void addSlice(FileUploadSlice slice) {
        if (uploadSliceList == null) {
            uploadSliceList = new ArrayList<>();
        }

        slice.setFileUpload(this);

        uploadSliceList.add(slice);
    }

    /**
     * Not mapped to a column. It counts the slices currently held in the list, which can load the
     * lazy collection, and returns 0 when the list is null. Example: three addSlice calls on a
     * fresh upload give 3.
     */
    @Transient
    public int getUploadedSliceListSize() {
        return uploadSliceList == null ? 0 : uploadSliceList.size();
    }

}
