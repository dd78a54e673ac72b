/*
 * JPA static metamodel for FileUploadSlice, giving typed attribute handles for Criteria queries
 * plus matching name constants. The provider fills the volatile fields when the persistence unit
 * starts, so they are null before then.
 */
package nc.core.fileService.impl.entity;

import java.sql.Timestamp;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

import nc.core.baseDb.entity.IdEntity_;

@StaticMetamodel(FileUploadSlice.class)
public abstract class FileUploadSlice_ extends IdEntity_ {

    public static volatile SingularAttribute<FileUploadSlice, Timestamp> createdDate;
    public static volatile SingularAttribute<FileUploadSlice, FileUpload> fileUpload;
    public static volatile SingularAttribute<FileUploadSlice, Integer> sliceNo;

    public static final String CREATED_DATE = "createdDate";
    public static final String FILE_UPLOAD = "fileUpload";
    public static final String SLICE_NO = "sliceNo";
}
