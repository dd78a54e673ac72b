/*
 * JPA static metamodel for Folder that adds only the child list on top of the attributes inherited
 * from Repository_.
 */
package nc.core.fileService.impl.entity;

import javax.persistence.metamodel.ListAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(Folder.class)
public abstract class Folder_ extends Repository_ {

    public static volatile ListAttribute<Folder, Repository> childRepositoryList;

    public static final String CHILD_REPOSITORY_LIST = "childRepositoryList";
}
