/*
 * JPA static metamodel for FileVersion, with typed attributes for Criteria queries and their names
 * as string constants. Besides the owning file, it exposes the version number, content hash, size,
 * uploader, upload time and a last flag.
 */
package nc.core.fileService.impl.entity;

import java.sql.Timestamp;
import java.util.UUID;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(FileVersion.class)
public abstract class FileVersion_ {

    /**
     * Singular because each version points to one file. FileVersionDao's JPQL walks this path as
     * fv.file.uuid.
     */
    public static volatile SingularAttribute<FileVersion, File> file;
    public static volatile SingularAttribute<FileVersion, Boolean> last;
    public static volatile SingularAttribute<FileVersion, Long> size;
    public static volatile SingularAttribute<FileVersion, Timestamp> versionUploadTimestamp;
    public static volatile SingularAttribute<FileVersion, UUID> uploaderUuid;
    public static volatile SingularAttribute<FileVersion, Integer> id;
    public static volatile SingularAttribute<FileVersion, String> hash;
    public static volatile SingularAttribute<FileVersion, Integer> versionNumber;

    public static final String FILE = "file";
    public static final String LAST = "last";
    public static final String SIZE = "size";
    public static final String VERSION_UPLOAD_TIMESTAMP = "versionUploadTimestamp";
    public static final String UPLOADER_UUID = "uploaderUuid";
    public static final String ID = "id";
    public static final String HASH = "hash";
    public static final String VERSION_NUMBER = "versionNumber";
}
