package nc.core.util.exceptions;

/**
 * The message starts with the code (a MessageCodes or FileMessageCodes constant), so a caller
 * reading the error answer sees which rule refused the request.
 */
public class GeneralException extends RuntimeException {

    public GeneralException(Enum<?> code, String message) {
        // For example, code PERMISSION_AccessDenied with message "No VIEW permission" gives
        // "PERMISSION_AccessDenied: No VIEW permission".
        super(code + ": " + message);
    }

    public GeneralException(Enum<?> code, String message, Throwable cause) {
        super(code + ": " + message, cause);
    }
}
