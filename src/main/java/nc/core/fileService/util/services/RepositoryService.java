/*
 * Spring MVC mappings for files and folders together. list and get read repositories by folder
 * uuid and an additionalPath; move and copy take a RepositoryMove body; delete and changeStatus
 * act on one repository uuid taken from the URL.
 */
package nc.core.fileService.util.services;

import java.util.List;
import java.util.UUID;

import nc.core.fileService.util.domain.RepositoryDetails;
import nc.core.fileService.util.domain.RepositoryMove;
import nc.core.util.enums.ResourceStatusEnum;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

public interface RepositoryService {

    @RequestMapping(value = "/repository/list", method = RequestMethod.GET)
    List<RepositoryDetails> list(UUID parentFolderUuid, String additionalPath, UUID[] fileUUIDArray, boolean checkPermission);

    @RequestMapping(value = "/repository/get", method = RequestMethod.GET)
    RepositoryDetails get(UUID folderUuid, String additionalPath, boolean checkPermission);

    @RequestMapping(value = "/repository/move", method = RequestMethod.POST)
    void move(RepositoryMove repositoryMove);

    @RequestMapping(value = "/repository/copy", method = RequestMethod.POST)
    void copy(RepositoryMove repositoryMove);

    @RequestMapping(value = "/repository/delete/{repositoryUuid}", method = RequestMethod.POST)
    void delete(UUID repositoryUuid);

    /**
     * The uuid and the status both come from the URL, and Spring converts the status segment to
     * ResourceStatusEnum by constant name.
     */
    @RequestMapping(value = "/repository/changeStatus/{repositoryUuid}/{resourceStatusEnum}", method = RequestMethod.POST)
    void changeStatus(UUID repositoryUuid, ResourceStatusEnum resourceStatusEnum);
}
