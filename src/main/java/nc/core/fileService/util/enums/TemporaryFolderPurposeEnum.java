package nc.core.fileService.util.enums;

/**
 * Each name is also the name of the purpose's sub-folder in the temp folder.
 */
public enum TemporaryFolderPurposeEnum {
    /**
     * Renaming a constant also renames the sub-folder it maps to.
     */
    UPLOAD,
    ARCHIVE
}
