/*
 * Exercises folder saving, listing, moving, copying, deleting and status changes through the
 * /folder and /repository endpoints, the /fileIO storage folder endpoints, and the way access
 * rights hold below a folder. Each test builds its own tree under a uniquely named top folder made
 * by the class-wide user, who as its creator may edit inside it. Other callers get rights only
 * from rows saved through permissionService or from group uuids sent through call. Outcomes are
 * checked in the JSON answers read with JsonPath, in the error codes found in answer bodies, and,
 * for stored content, in files under BASE_FOLDER.
 */
package nc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import nc.core.baseDb.services.PermissionService;
import nc.core.baseDb.utils.entity.PermissionUtils;
import nc.core.systemutil.enums.AccessRightEnum;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/**
 * Folders, the repository tree, the storage folders and the permission rule over HTTP.
 */
class RepositoryJobsTest extends ServiceTest {

    /**
     * A fresh random user for each test, which as creator holds edit rights only on the trees its
     * own test makes.
     */
    private final UUID user = UUID.randomUUID();

    /**
     * Grants rights to other owners by saving permission rows directly.
     */
    @Autowired
    private PermissionService permissionService;

    @Test
    void creatorOfAFolderMayEditInsideIt() {
        UUID top = createFolder("top-" + UUID.randomUUID(), null, user);

        // The parent is given as a nested object holding only its uuid, the same shape
        // createFolder sends.
        ResponseEntity<String> inner = post("/folder/save", user, Map.of("name", "inner", "parentFolderDetails", Map.of("uuid", top)));

        assertEquals(200, inner.getStatusCodeValue());
        assertEquals(top.toString(), read(inner, "$.parentFolderDetails.uuid"));
        // The listing returns only direct children of top, so exactly the one new folder.
        assertEquals(List.of("inner"), read(get("/repository/list?parentFolderUuid=" + top, user), "$[*].name"));
    }

    @Test
    void folderSaveRefusesASecondActiveNameAndCallersWithoutEdit() {
        UUID top = createFolder("twice-" + UUID.randomUUID(), null, user);
        createFolder("inner", top, user);

        // Names are unique among a parent's active children, so a second "inner" under top is
        // refused.
        assertTrue(post("/folder/save", user, Map.of("name", "inner", "parentFolderDetails", Map.of("uuid", top))).getBody().contains("FILE_FOLDER_ALREADY_EXISTS"));
        // A random user holds no right on top and so may not create inside it.
        assertTrue(post("/folder/save", UUID.randomUUID(), Map.of("name", "other", "parentFolderDetails", Map.of("uuid", top))).getBody().contains("PERMISSION_AccessDenied"));
    }

    @Test
    void folderUpdateNeedsEditOnTheFolderAndAFreeNameUnderItsNewParentOutsideItself() {
        UUID top = createFolder("update-" + UUID.randomUUID(), null, user);
        UUID a = createFolder("a", top, user);
        createFolder("x", a, user);
        // bx is a second folder named x, under b and not under a, so moving it under a clashes
        // with a/x.
        UUID bx = createFolder("x", createFolder("b", top, user), user);
        UUID editors = UUID.randomUUID();
        UUID editor = UUID.randomUUID();
        // The editors group, not any user, gets EDIT on top; the editor gains that right only by
        // sending the group uuid.
        permissionService.save(PermissionUtils.newPermissionDetails(editors, AccessRightEnum.EDIT, top));

        // An update with no parent given still needs EDIT on the folder itself, which a random
        // user lacks.
        assertTrue(post("/folder/save", UUID.randomUUID(), Map.of("uuid", a, "name", "taken-" + UUID.randomUUID())).getBody().contains("PERMISSION_AccessDenied"));
        // Moving bx under a keeping the name x is refused because a already has an active child x.
        assertTrue(post("/folder/save", user, Map.of("uuid", bx, "name", "x", "parentFolderDetails", Map.of("uuid", a))).getBody().contains("FILE_FOLDER_ALREADY_EXISTS"));
        // top would become a child of its own descendant a, so the move is refused.
        assertTrue(post("/folder/save", user, Map.of("uuid", top, "name", "loop", "parentFolderDetails", Map.of("uuid", a))).getBody().contains("FILE_COULD_NOT_MOVE_DIRECTORY"));
        // The editor sends editors as a group, so EDIT on top covers both bx and its new parent a,
        // and the move with the rename to y succeeds.
        assertEquals(200, call(HttpMethod.POST, "/folder/save", editor, Map.of("uuid", bx, "name", "y", "parentFolderDetails", Map.of("uuid", a)), String.class, editors).getStatusCodeValue());
        // the editor holds EDIT through the group only, not through the update
        assertTrue(post("/folder/save", editor, Map.of("uuid", bx, "name", "z")).getBody().contains("PERMISSION_AccessDenied"));
        // After bx moved into a under the name y, top still has only a and b as children.
        assertEquals(Set.of("a", "b"), Set.copyOf((List<?>) read(get("/repository/list?parentFolderUuid=" + top, user), "$[*].name")));
    }

    @Test
    void renameKeepsTheFolderItsPlaceAndItsContents() {
        UUID top = createFolder("rename-" + UUID.randomUUID(), null, user);
        UUID folder = createFolder("old", top, user);
        uploadFile(folder, "a.txt", user, "a");

        // Same uuid and same parent, only a new name, so this is a rename and not a move.
        ResponseEntity<String> answer = post("/folder/save", user, Map.of("uuid", folder, "name", "new", "parentFolderDetails", Map.of("uuid", top)));

        assertEquals(folder.toString(), read(answer, "$.uuid"));
        assertEquals(List.of(folder.toString()), read(get("/repository/list?parentFolderUuid=" + top, user), "$[*].uuid"));
        // The file uploaded into the folder is still listed under it after the rename.
        assertEquals(List.of("a.txt"), read(get("/repository/list?checkPermission=true&parentFolderUuid=" + folder, user), "$[*].name"));
        assertEquals("new", read(get("/repository/get?checkPermission=true&folderUuid=" + folder, user), "$.name"));
    }

    @Test
    void listByFolderByPathOrByUuidsGetsActiveChildren() {
        String name = "list-" + UUID.randomUUID();
        UUID top = createFolder(name, null, user);
        UUID a = createFolder("a", top, user);
        UUID b = createFolder("b", a, user);
        UUID hidden = createFolder("hidden", a, user);
        // hidden stays in the database, but with status DELETED.
        post("/repository/changeStatus/" + hidden + "/DELETED", user, null);

        assertEquals(List.of("b"), read(get("/repository/list?parentFolderUuid=" + a, user), "$[*].name"));
        // additionalPath alone is read from the root: the top folder's name, then a.
        assertEquals(List.of("b"), read(get("/repository/list?additionalPath=" + name + "/a", user), "$[*].name"));
        // With a parent uuid, additionalPath is read relative to that folder.
        assertEquals(List.of("b"), read(get("/repository/list?parentFolderUuid=" + top + "&additionalPath=a", user), "$[*].name"));
        // Listing by uuid returns the entry even though it is DELETED, unlike the listings by
        // parent.
        assertEquals(List.of("DELETED"), read(get("/repository/list?fileUUIDArray=" + hidden, user), "$[*].resourceStatusEnum"));
        // get resolves a full path down to a single folder.
        assertEquals(b.toString(), read(get("/repository/get?additionalPath=" + name + "/a/b", user), "$.uuid"));
        assertEquals("a", read(get("/repository/get?folderUuid=" + a, user), "$.name"));
        UUID stranger = UUID.randomUUID();
        assertTrue(get("/repository/list?parentFolderUuid=" + a, stranger).getBody().contains("PERMISSION_AccessDenied"));
        assertTrue(get("/repository/get?folderUuid=" + a, stranger).getBody().contains("PERMISSION_AccessDenied"));
        // A path part that does not exist ends in FILE_FOLDER_NOT_FOUND.
        assertTrue(get("/repository/list?additionalPath=" + name + "/nothing", user).getBody().contains("FILE_FOLDER_NOT_FOUND"));
    }

    @Test
    void moveReparentsAndRefusesAFileAsDestination() {
        UUID from = createFolder("from-" + UUID.randomUUID(), null, user);
        UUID to = createFolder("to-" + UUID.randomUUID(), null, user);
        UUID file = uploadFile(from, "a.txt", user, "a");
        UUID other = uploadFile(to, "b.txt", user, "b");

        assertEquals(200, post("/repository/move", user, Map.of("target", file, "destination", to)).getStatusCodeValue());

        // After the move, from is empty and to holds both files.
        assertEquals(List.of(), read(get("/repository/list?parentFolderUuid=" + from, user), "$[*].name"));
        assertEquals(Set.of("a.txt", "b.txt"), Set.copyOf((List<?>) read(get("/repository/list?parentFolderUuid=" + to, user), "$[*].name")));
        // other is a file, and a file cannot be a move destination.
        assertTrue(post("/repository/move", user, Map.of("target", file, "destination", other)).getBody().contains("FILE_DESTINATION_IS_NOT_FOLDER"));
        UUID inner = createFolder("inner", from, user);
        // Moving from into its own child inner is refused, and the tree is left as it was.
        assertTrue(post("/repository/move", user, Map.of("target", from, "destination", inner)).getBody().contains("FILE_COULD_NOT_MOVE_DIRECTORY"));
        assertEquals(List.of("inner"), read(get("/repository/list?parentFolderUuid=" + from, user), "$[*].name"));
    }

    @Test
    void copyClonesAFolderWithItsFilesSharingTheStoredContent() {
        UUID source = createFolder("source-" + UUID.randomUUID(), null, user);
        // The two slices "con" and "tent" are stored as one file, "content".
        UUID file = uploadFile(source, "a.txt", user, "con", "tent");
        UUID destination = createFolder("destination-" + UUID.randomUUID(), null, user);

        assertEquals(200, post("/repository/copy", user, Map.of("target", source, "destination", destination)).getStatusCodeValue());

        // destination was empty, so its only child is the copied folder, which gets a new uuid.
        String copy = (String) ((List<?>) read(get("/repository/list?parentFolderUuid=" + destination, user), "$[*].uuid")).get(0);
        assertNotEquals(source.toString(), copy);
        String copiedFile = (String) ((List<?>) read(get("/repository/list?parentFolderUuid=" + copy, user), "$[*].uuid")).get(0);
        assertNotEquals(file.toString(), copiedFile);
        assertEquals("content", new String(download("/file/" + copiedFile, user)));
        // Equal hashes show that the copy points at the same stored content instead of a second
        // stored copy.
        assertEquals((String) read(get("/fileVersion/list/" + file, user), "$[0].hash"), read(get("/fileVersion/list/" + copiedFile, user), "$[0].hash"));
    }

    @Test
    void deleteRemovesTheSubtreeAndContentThatNoOtherVersionUses() {
        UUID folder = createFolder("delete-" + UUID.randomUUID(), null, user);
        UUID inner = createFolder("inner", folder, user);
        UUID shared = uploadFile(inner, "shared.txt", user, "shared");
        UUID own = uploadFile(inner, "own.txt", user, "own");
        String ownHash = read(get("/fileVersion/list/" + own, user), "$[0].hash");
        UUID elsewhere = createFolder("elsewhere-" + UUID.randomUUID(), null, user);
        // The copy's version uses the same hash as shared, so the content of shared is still in
        // use after shared is deleted.
        post("/repository/copy", user, Map.of("target", shared, "destination", elsewhere));
        String copy = (String) ((List<?>) read(get("/repository/list?parentFolderUuid=" + elsewhere, user), "$[*].uuid")).get(0);

        assertEquals(200, post("/repository/delete/" + own, user, null).getStatusCodeValue());
        assertEquals(200, post("/repository/delete/" + shared, user, null).getStatusCodeValue());
        // The folder is deleted last; by then it holds only the empty inner folder.
        assertEquals(200, post("/repository/delete/" + folder, user, null).getStatusCodeValue());

        // own's hash was used by no other version, so its stored content is gone.
        assertFalse(Files.exists(storedPath(ownHash)));
        // The copy in elsewhere still downloads "shared" after the original was deleted.
        assertEquals("shared", new String(download("/file/" + copy, user)));
        // Deleting the folder also removed inner beneath it.
        assertTrue(get("/repository/get?folderUuid=" + inner, user).getBody().contains("FILE_FOLDER_NOT_FOUND"));
    }

    @Test
    void changeStatusHidesAndBringsBackUnlessAnActiveSiblingHasTheName() {
        String name = "status-" + UUID.randomUUID();
        UUID folder = createFolder(name, null, user);
        // A DELETED folder can no longer be found by its path.
        post("/repository/changeStatus/" + folder + "/DELETED", user, null);
        assertTrue(get("/repository/get?additionalPath=" + name, user).getBody().contains("FILE_FOLDER_NOT_FOUND"));

        assertEquals(200, post("/repository/changeStatus/" + folder + "/ACTIVE", user, null).getStatusCodeValue());
        // Setting it back to ACTIVE makes the path resolve to the same uuid again.
        assertEquals(folder.toString(), read(get("/repository/get?additionalPath=" + name, user), "$.uuid"));

        post("/repository/changeStatus/" + folder + "/DELETED", user, null);
        // A new active root folder with the same name now takes that name.
        createFolder(name, null, user);
        // Bringing the old folder back would give two active siblings the same name, so it is
        // refused.
        assertTrue(post("/repository/changeStatus/" + folder + "/ACTIVE", user, null).getBody().contains("FILE_REPOSITORY_ALREADY_EXISTS"));
    }

    @Test
    void storageFoldersAreMadeAndDeletedInsideTheBaseFolderOnly() {
        String folder = BASE_FOLDER.resolve("made").toString();

        // No user is given, so no identity header is sent.
        assertEquals(200, post("/fileIO/directoryTree/create", null, null).getStatusCodeValue());
        assertTrue(Files.isDirectory(BASE_FOLDER.resolve("temp").resolve("UPLOAD")));
        // The answer body is the absolute path of the folder that was made.
        assertEquals(folder, post("/fileIO/folder/create?absolutePath=" + folder, null, null).getBody());
        // The child's path is the given path joined to folderName with "/".
        assertEquals(folder + "/child", post("/fileIO/folder/create/child?absolutePath=" + folder + "&folderName=child", null, null).getBody());
        assertTrue(Files.isDirectory(BASE_FOLDER.resolve("made").resolve("child")));
        assertEquals(200, post("/fileIO/delete?absolutePath=" + folder, null, null).getStatusCodeValue());
        assertFalse(Files.exists(BASE_FOLDER.resolve("made")));

        // Each route reaches outside the base folder: a path climbing out with "..", a folderName
        // climbing out, and deleting the base folder's parent.
        for (String route : List.of("/fileIO/folder/create?absolutePath=" + BASE_FOLDER + "/../outside", "/fileIO/folder/create/child?folderName=../outside&absolutePath=" + BASE_FOLDER, "/fileIO/delete?absolutePath=" + BASE_FOLDER.getParent())) {
            assertTrue(post(route, null, null).getBody().contains("outside the file system base folder"), route);
        }
        // None of the refused calls made the outside folder beside the base folder.
        assertFalse(Files.exists(BASE_FOLDER.resolveSibling("outside")));
    }

    @Test
    void aRightOnAFolderHoldsBelowItForAnyOwnerAndCoversTheWeakerRights() {
        UUID top = createFolder("rule-" + UUID.randomUUID(), null, user);
        // The file sits one level below top, so these rights reach it only by holding below the
        // folder they were granted on.
        UUID file = uploadFile(createFolder("inner", top, user), "a.txt", user, "a");
        UUID viewers = UUID.randomUUID();
        UUID uploaders = UUID.randomUUID();
        permissionService.save(PermissionUtils.newPermissionDetails(viewers, AccessRightEnum.VIEW, top));
        permissionService.save(PermissionUtils.newPermissionDetails(uploaders, AccessRightEnum.UPLOAD, top));

        assertEquals("a", asGroup(HttpMethod.GET, "/file/" + file, viewers).getBody());
        // UPLOAD covers the weaker VIEW right, so the upload group may download too.
        assertEquals("a", asGroup(HttpMethod.GET, "/file/" + file, uploaders).getBody());
        // Restoring a version needs more than UPLOAD, so it is denied.
        assertTrue(asGroup(HttpMethod.POST, "/fileVersion/restore/" + read(get("/fileVersion/list/" + file, user), "$[0].id"), uploaders).getBody().contains("PERMISSION_AccessDenied"));
        // With no user header, the owner list is empty and the download is denied.
        assertTrue(get("/file/" + file, null).getBody().contains("PERMISSION_AccessDenied"));
    }

    /**
     * Calls as a new user who belongs to another group and to the given one.
     */
    private ResponseEntity<String> asGroup(HttpMethod method, String url, UUID group) {
        // The owner list becomes a new user uuid, an unrelated random group, and then the given
        // group, so the right is matched on the last owner and not just the first.
        return call(method, url, UUID.randomUUID(), null, String.class, UUID.randomUUID(), group);
    }
}
