/*
 * JPA static metamodel for FileUpload. The provider assigns these typed attributes when the
 * persistence unit starts, and Criteria queries use them to refer to properties with type
 * checking. The string constants carry the same names for APIs that take plain attribute names.
 */
package nc.core.fileService.impl.entity;

import java.util.UUID;

import javax.persistence.metamodel.ListAttribute;
import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

import nc.core.fileService.util.enums.FileUploadStatusEnum;

@StaticMetamodel(FileUpload.class)
public abstract class FileUpload_ {

    public static volatile SingularAttribute<FileUpload, Integer> lastSliceNo;
    public static volatile SingularAttribute<FileUpload, UUID> parentFolderUuid;
    public static volatile SingularAttribute<FileUpload, FileUploadStatusEnum> fileUploadStatusEnum;
    public static volatile SingularAttribute<FileUpload, Integer> uploadedSlices;
    public static volatile SingularAttribute<FileUpload, String> name;
    public static volatile SingularAttribute<FileUpload, UUID> uploaderUuid;
    /**
     * Typed Boolean although the entity property is a primitive boolean, because the metamodel
     * uses wrapper types for primitives.
     */
    public static volatile SingularAttribute<FileUpload, Boolean> useUniqueName;
    /**
     * A ListAttribute rather than a SingularAttribute because the property is a List. Criteria
     * joins from an upload to its slices go through it.
     */
    public static volatile ListAttribute<FileUpload, FileUploadSlice> uploadSliceList;
    public static volatile SingularAttribute<FileUpload, Integer> id;
    public static volatile SingularAttribute<FileUpload, String> tempFolderName;
    public static volatile SingularAttribute<FileUpload, String> uniqueIdentifier;

    public static final String LAST_SLICE_NO = "lastSliceNo";
    public static final String PARENT_FOLDER_UUID = "parentFolderUuid";
    public static final String FILE_UPLOAD_STATUS_ENUM = "fileUploadStatusEnum";
    public static final String UPLOADED_SLICES = "uploadedSlices";
    public static final String NAME = "name";
    public static final String UPLOADER_UUID = "uploaderUuid";
    public static final String USE_UNIQUE_NAME = "useUniqueName";
    public static final String UPLOAD_SLICE_LIST = "uploadSliceList";
    public static final String ID = "id";
    public static final String TEMP_FOLDER_NAME = "tempFolderName";
    public static final String UNIQUE_IDENTIFIER = "uniqueIdentifier";
}
