/*
 * Request body naming two repositories by uuid, used by both RepositoryService.move and
 * RepositoryService.copy.
 */
package nc.core.fileService.util.domain;

import java.util.UUID;

/**
 * Moves or copies the target repository into the destination folder.
 */
public class RepositoryMove {

    /**
     * Both uuids start null, and nothing here checks them.
     */
    private UUID target;
    private UUID destination;

    public RepositoryMove() {
    }

    public UUID getTarget() {
        return target;
    }

    public void setTarget(UUID target) {
        this.target = target;
    }

    public UUID getDestination() {
        return destination;
    }

    public void setDestination(UUID destination) {
        this.destination = destination;
    }
}
