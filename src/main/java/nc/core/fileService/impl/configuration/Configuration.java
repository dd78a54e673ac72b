/*
 * Holds the file system settings, each injected from a property, and exposes them through getters.
 * RefreshScope lets Spring Cloud rebuild the bean with new values when the configuration is
 * refreshed, so callers should read values through the getters each time. isSetupRequired derives
 * a setup decision from the Hibernate schema mode rather than from a file system property.
 */
package nc.core.fileService.impl.configuration;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.stereotype.Component;

@Component
@RefreshScope
public class Configuration {
    @Value("${FILE_SYSTEM.ARCHIVING_COMPRESSION_LEVEL}")
    private Integer compressionLevel;
    @Value("${FILE_SYSTEM.FOLDER_HIERARCHY_DEPTH}")
    private Integer folderHierarchyDepth = 3;
    @Value("${FILE_SYSTEM.FOLDER_NAME_LENGTH}")
    private Integer folderNameLength = 2;
    @Value("${FILE_SYSTEM.BASE_FOLDER_PATH}")
    private String filesystemBaseFolderPath;
    @Value("${FILE_SYSTEM.TEMP_FOLDER_NAME}")
    private String tempFolderName;
    @Value("${FILE_SYSTEM.MAIN_FOLDER_NAME}")
    private String mainFolderName;
    @Value("${FILE_SYSTEM.UPLOAD_PARALLEL_SLICE_MERGE}")
    private Boolean parallelSliceMerge;
    @Value("${FILE_SYSTEM.SLICE_SIZE}")
    private Long sliceSize;
    @Value("${FILE_SYSTEM.SLICE_RETRIES}")
    private Integer sliceRetries;
    @Value("${spring.jpa.hibernate.ddl-auto}")
    private String hibernateDdlAuto;

    /**
     * Unboxes the injected Integer to int, as do the other int getters.
     */
    public int getCompressionLevel() {
        return compressionLevel;
    }

    public String getFilesystemBaseFolderPath() {
        return filesystemBaseFolderPath;
    }

    public String getTempFolderName() {
        return tempFolderName;
    }

    public String getMainFolderName() {
        return mainFolderName;
    }

    public Boolean getParallelSliceMerge() {
        return parallelSliceMerge;
    }

    public int getFolderHierarchyDepth() {
        return folderHierarchyDepth;
    }

    public int getFolderNameLength() {
        return folderNameLength;
    }

    public Long getSliceSize() {
        return sliceSize;
    }

    public Integer getSliceRetries() {
        return sliceRetries;
    }


    /**
     * True only for the exact, case-sensitive values "create" and "create-drop", the modes in
     * which Hibernate builds a fresh schema; any other value, such as "update" or "none", gives
     * false and setup is skipped.
     */
    public boolean isSetupRequired() throws Exception {
        return hibernateDdlAuto.equals("create")
                || hibernateDdlAuto.equals("create-drop");
    }
}
