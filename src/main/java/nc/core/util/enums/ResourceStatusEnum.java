/*
 * Status of a Resource, stored by constant name, so renaming a constant breaks existing rows.
 */
package nc.core.util.enums;

public enum ResourceStatusEnum {
    ACTIVE,
    DELETED,
    NONE
}
