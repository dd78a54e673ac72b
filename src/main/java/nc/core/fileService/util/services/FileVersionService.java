/*
 * Spring MVC mappings that list the versions of a file by its uuid and restore one version by its
 * integer id.
 */
package nc.core.fileService.util.services;

import java.util.List;
import java.util.UUID;

import nc.core.fileService.util.domain.FileVersionDetails;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

public interface FileVersionService {

    @RequestMapping(value = "/fileVersion/list/{fileUuid}", method = RequestMethod.GET)
    List<FileVersionDetails> list(UUID fileUuid);

    /**
     * Addressed by version id, not by the file uuid used in list.
     */
    @RequestMapping(value = "/fileVersion/restore/{versionId}", method = RequestMethod.POST)
    void restore(Integer versionId);
}
