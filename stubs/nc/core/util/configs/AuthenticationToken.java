package nc.core.util.configs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.context.annotation.RequestScope;

/**
 * Stand-in for the sign-in service, which is not part of this program: the caller's identity is
 * read, unchecked, from the request headers X-User-Uuid (the user) and X-Owner-Uuids (further
 * owners such as groups, comma separated).
 */
@Component
@RequestScope
public class AuthenticationToken {

    @Autowired
    private HttpServletRequest request;

    public UUID getUserUuid() {
        String userUuid = request.getHeader("X-User-Uuid");
        return userUuid == null || userUuid.isBlank() ? null : UUID.fromString(userUuid.trim());
    }

    /**
     * The user's own uuid followed by the other owner uuids.
     */
    public List<UUID> getOwnerUuidList() {
        List<UUID> ownerUuidList = new ArrayList<>();
        UUID userUuid = getUserUuid();
        if (userUuid != null) {
            ownerUuidList.add(userUuid);
        }
        String ownerUuids = request.getHeader("X-Owner-Uuids");
        if (ownerUuids != null) {
            ownerUuidList.addAll(Arrays.stream(ownerUuids.split(",")).map(String::trim).filter(uuid -> !uuid.isEmpty()).map(UUID::fromString).collect(Collectors.toList()));
        }
        return ownerUuidList;
    }
}
