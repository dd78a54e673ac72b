/*
 * Declares one POST mapping that takes a FolderDetails and answers a FolderDetails.
 */
package nc.core.fileService.util.services;

import nc.core.fileService.util.domain.FolderDetails;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

public interface FolderService {

    @RequestMapping(value = "/folder/save", method = RequestMethod.POST)
    FolderDetails save(FolderDetails folderDetails, boolean checkPermission);
}
