/*
 * An empty class with no members, so it offers nothing to call.
 */
package nc.core.fileService.util.utils;

public class FolderDetailsUtils {
}
