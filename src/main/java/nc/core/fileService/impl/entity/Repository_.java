/*
 * JPA static metamodel for Repository. It extends Resource_, which supplies the shared resource
 * attributes, and File_ and Folder_ extend it in turn. The typed attributes serve Criteria
 * queries, and the constants name the same properties, such as parentFolder and uniqueName.
 */
package nc.core.fileService.impl.entity;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

import nc.core.baseDb.entity.Resource_;

@StaticMetamodel(Repository.class)
public abstract class Repository_ extends Resource_ {

    public static volatile SingularAttribute<Repository, Folder> parentFolder;
    public static volatile SingularAttribute<Repository, String> uniqueName;
    public static volatile SingularAttribute<Repository, Long> size;
    public static volatile SingularAttribute<Repository, String> name;
    public static volatile SingularAttribute<Repository, Long> viewCount;
    public static volatile SingularAttribute<Repository, Long> downloadCount;

    public static final String PARENT_FOLDER = "parentFolder";
    public static final String UNIQUE_NAME = "uniqueName";
    public static final String SIZE = "size";
    public static final String NAME = "name";
    public static final String VIEW_COUNT = "viewCount";
    public static final String DOWNLOAD_COUNT = "downloadCount";

}
