/*
 * Two-state status: still ACTIVE, or FINISHED.
 */
package nc.core.fileService.util.enums;

public enum FileUploadStatusEnum {
    ACTIVE,
    FINISHED
}
