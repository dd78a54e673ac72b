package nc.core.fileService.util.enums;

/**
 * One constant per Repository subclass, named as the class in upper case.
 */
public enum RepositoryTypeEnum {
    /**
     * Adding a Repository subclass needs a constant named after it here.
     */
    FILE,
    FOLDER
}
