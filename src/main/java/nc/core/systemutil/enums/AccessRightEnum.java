package nc.core.systemutil.enums;

/**
 * Ordered from weakest to strongest: a right covers every right declared before it.
 */
public enum AccessRightEnum {
    VIEW,
    UPLOAD,
    /**
     * Append stronger rights at the end, because reordering changes what each right covers.
     */
    EDIT
}
