/*
 * JPA static metamodel for File. It extends Repository_, so name, parentFolder and the other
 * shared attributes come from there, and only the extension and version list are declared here.
 */
package nc.core.fileService.impl.entity;

import javax.persistence.metamodel.ListAttribute;
import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(File.class)
public abstract class File_ extends Repository_ {

    public static volatile SingularAttribute<File, String> extension;
    public static volatile ListAttribute<File, FileVersion> versionList;

    public static final String EXTENSION = "extension";
    public static final String VERSION_LIST = "versionList";
}
