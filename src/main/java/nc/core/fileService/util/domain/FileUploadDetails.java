/*
 * Passed to FileService.initFile and returned by it. A mutable JavaBean with a public no-argument
 * constructor and a setter for each field, so it can be filled one field at a time from a request
 * body and the same type can carry the answer.
 */
package nc.core.fileService.util.domain;

import java.util.UUID;

/**
 * Body of an upload start, and its answer, which adds the slice size and retry count to follow.
 */
public class FileUploadDetails {

    private String uniqueIdentifier;
    private String name;
    /**
     * The target folder can be given by uuid or by parentFolderPath; this class requires neither.
     */
    private UUID parentFolderUuid;
    private String parentFolderPath;
    /**
     * Boxed, so an absent count stays null rather than 0.
     */
    private Integer totalSlices;
    /**
     * A boxed Boolean, so null, false and true are three separate states to handle.
     */
    private Boolean newVersion;
    private UUID fileUuid;
    private Long sliceSize;
    private Integer sliceRetries;
    /**
     * Primitive, unlike newVersion, so an omitted value reads as false and never as null.
     */
    private boolean useUniqueName;

    public FileUploadDetails() {
    }

    /**
     * Takes every field, in declared order.
     */
    public FileUploadDetails(String uniqueIdentifier, String name, UUID parentFolderUuid, String parentFolderPath,
                             Integer totalSlices, Boolean newVersion, UUID fileUuid, Long sliceSize,
                             Integer sliceRetries, boolean useUniqueName) {
        this.uniqueIdentifier = uniqueIdentifier;
        this.name = name;
        this.parentFolderUuid = parentFolderUuid;
        this.parentFolderPath = parentFolderPath;
        this.totalSlices = totalSlices;
        this.newVersion = newVersion;
        this.fileUuid = fileUuid;
        this.sliceSize = sliceSize;
        this.sliceRetries = sliceRetries;
        this.useUniqueName = useUniqueName;
    }

    public String getUniqueIdentifier() {
        return uniqueIdentifier;
    }

    public void setUniqueIdentifier(String uniqueIdentifier) {
        this.uniqueIdentifier = uniqueIdentifier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public UUID getParentFolderUuid() {
        return parentFolderUuid;
    }

    public void setParentFolderUuid(UUID parentFolderUuid) {
        this.parentFolderUuid = parentFolderUuid;
    }

    public String getParentFolderPath() {
        return parentFolderPath;
    }

    public void setParentFolderPath(String parentFolderPath) {
        this.parentFolderPath = parentFolderPath;
    }

    public Integer getTotalSlices() {
        return totalSlices;
    }

    public void setTotalSlices(Integer totalSlices) {
        this.totalSlices = totalSlices;
    }

    /**
     * Returns the boxed value; unboxing it into a boolean throws NullPointerException when it is
     * null.
     */
    public Boolean getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(Boolean newVersion) {
        this.newVersion = newVersion;
    }

    public UUID getFileUuid() {
        return fileUuid;
    }

    public void setFileUuid(UUID fileUuid) {
        this.fileUuid = fileUuid;
    }

    public Long getSliceSize() {
        return sliceSize;
    }

    public void setSliceSize(Long sliceSize) {
        this.sliceSize = sliceSize;
    }

    public Integer getSliceRetries() {
        return sliceRetries;
    }

    public void setSliceRetries(Integer sliceRetries) {
        this.sliceRetries = sliceRetries;
    }

    public boolean isUseUniqueName() {
        return useUniqueName;
    }

    public void setUseUniqueName(boolean useUniqueName) {
        this.useUniqueName = useUniqueName;
    }
}
