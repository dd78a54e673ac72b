/*
 * JPA entity for a stored file: a Repository with an extension and a list of versions. The public
 * constructor wires both sides of its relations. Each supplied version is pointed back at this
 * file, and the parent folder gets this file added to its in-memory children.
 */
package nc.core.fileService.impl.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;

@Entity
public class File extends Repository {

    private String extension;
    private List<FileVersion> versionList = new ArrayList<>();

    protected File() {
    }

    public File(UUID uuid, UUID ownerUuid, String name, String uniqueName, Folder parentFolder, Long viewCount,
                Long downloadCount, Long size, String extension, List<FileVersion> versionList) {

        super(uuid, ownerUuid, name, uniqueName, parentFolder, viewCount, downloadCount, size);

        this.extension = extension;
        this.versionList = versionList;

        // The version side owns the link (mappedBy "file"), so each version must reference this
        // file or no foreign key is written for it.
        if (this.versionList != null) {
            this.versionList.stream().forEach(v -> v.setFile(this));
        }

        // Keeps the folder's loaded child list in step with this file's parentFolder without
        // needing a reload.
        if (parentFolder != null) {
            parentFolder.addChildRepository(this);
        }

    }

    @Column
    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    @OneToMany(mappedBy = "file", cascade = CascadeType.ALL, fetch = FetchType.LAZY)
    public List<FileVersion> getVersionList() {
        return versionList;
    }

    public void setVersionList(List<FileVersion> versionList) {
        this.versionList = versionList;
    }
}
