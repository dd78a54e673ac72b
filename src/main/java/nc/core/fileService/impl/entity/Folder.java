/*
 * JPA entity for a folder: a Repository that holds child files and folders through a one-to-many
 * mapped by each child's parentFolder and cascading all operations.
 */
package nc.core.fileService.impl.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;

@Entity
public class Folder extends Repository {

    private List<Repository> childRepositoryList = new ArrayList<>();

    protected Folder() {
    }

    public Folder(UUID uuid, UUID ownerUuid, String name, Folder parentFolder, Long viewCount,
                  Long downloadCount, Long size, List<Repository> childRepositoryList) {

        // Passes name for both name and uniqueName, so a folder built here has a uniqueName equal
        // to its display name. This matches FolderDao finding folders by name.
        super(uuid, ownerUuid, name, name, parentFolder, viewCount, downloadCount, size);

        this.childRepositoryList = childRepositoryList;
    }

    @OneToMany(mappedBy = "parentFolder", fetch = FetchType.LAZY, cascade = CascadeType.ALL)
    public List<Repository> getChildRepositoryList() {
        return childRepositoryList;
    }

    public void setChildRepositoryList(List<Repository> childRepositoryList) {
        this.childRepositoryList = childRepositoryList;
    }

    /**
     * Changes only this in-memory list, not the child's parentFolder, which is the side that owns
     * the link.
     */
    public void addChildRepository(Repository repository) {
        if (childRepositoryList == null) {
            childRepositoryList = new ArrayList<>();
        }

        childRepositoryList.add(repository);
    }

}
