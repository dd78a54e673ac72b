/*
 * Codes that GeneralException puts before its message, such as PERMISSION_AccessDenied for refused
 * access.
 */
package nc.core.util.enums;

public enum MessageCodes {
    GEN_UnknownFailure,
    RESOURCE_StatusInvalid,
    PERMISSION_AccessDenied
}
