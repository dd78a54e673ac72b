/*
 * Drives the file endpoints end to end through the running application. Each test makes its own
 * uniquely named folder with createFolder, uploads through /file/init followed by one
 * /file/slice/add call per slice, and then checks the JSON answers, the version list, the
 * downloaded bytes and the files under BASE_FOLDER. The class-wide user creates every folder, so
 * its calls pass the permission checks; other users get rights only through rows saved with
 * permissionService. Version ids and hashes are read back from /fileVersion/list with JsonPath,
 * and storedPath maps a hash to its expected place on disk.
 */
package nc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import nc.core.baseDb.services.PermissionService;
import nc.core.baseDb.utils.entity.PermissionUtils;
import nc.core.systemutil.enums.AccessRightEnum;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Uploads, downloads, versions and clean-up over HTTP.
 */
class FileJobsTest extends ServiceTest {

    /**
     * A new random uuid per test instance. Under JUnit 5's default per-method lifecycle, each test
     * therefore runs as a fresh user with no rights other than on folders it creates.
     */
    private final UUID user = UUID.randomUUID();

    /**
     * Saves permission rows straight into the database, not over HTTP, to give other owners rights
     * on a folder.
     */
    @Autowired
    private PermissionService permissionService;

    @Test
    void initAnswersTheUploadWithSliceSizeAndRetries() {
        String folderName = "init-" + UUID.randomUUID();
        UUID folder = createFolder(folderName, null, user);

        // The folder is named by its path instead of its uuid, so the answer has to resolve that
        // path to the uuid returned by createFolder.
        ResponseEntity<String> answer = post("/file/init", user, Map.of("uniqueIdentifier", UUID.randomUUID().toString(), "name", "a.txt", "parentFolderPath", folderName));

        assertEquals(200, answer.getStatusCodeValue());
        assertEquals(folder.toString(), read(answer, "$.parentFolderUuid"));
        // 1048576 is 1024 × 1024 bytes, so each slice is expected to hold at most 1 MiB.
        assertEquals(1048576, (Integer) read(answer, "$.sliceSize"));
        assertEquals(3, (Integer) read(answer, "$.sliceRetries"));
    }

    @Test
    void slicesAsPartOrRawBodyAreMergedInOrderAndStoredUnderTheHashPath() throws IOException {
        UUID folder = createFolder("slices-" + UUID.randomUUID(), null, user);
        String identifier = UUID.randomUUID().toString();
        // The upload has to be started first; slices for an identifier without an init are
        // refused, as the refused-upload test shows.
        post("/file/init", user, Map.of("uniqueIdentifier", identifier, "name", "a.txt", "parentFolderUuid", folder));
        // The chunk number is left open at the end so that each post can append 1, 2 or 3.
        String slice = "/file/slice/add?flowIdentifier=" + identifier + "&flowTotalChunks=3&flowChunkNumber=";

        // Slice 2 arrives first, and twice, as a raw octet-stream body.
        post(slice + 2, user, "two ".getBytes());
        post(slice + 2, user, "two ".getBytes());
        MultiValueMap<String, Object> part = new LinkedMultiValueMap<>();
        // Slice 1 goes as a multipart part named file. Overriding getFilename gives the part a
        // filename in its Content-Disposition, which a plain ByteArrayResource does not provide.
        part.add("file", new ByteArrayResource("one ".getBytes()) {
            @Override
            public String getFilename() {
                return "1";
            }
        });
        // retried slices are counted once, so neither 1 nor its retry completes the upload early
        assertEquals(200, post(slice + 1, user, part).getStatusCodeValue());
        assertEquals(200, post(slice + 1, user, part).getStatusCodeValue());
        // Slice 3 is the last one missing. Its answer carries the file uuid, even though the
        // slices were sent in the order 2, 2, 1, 1, 3.
        UUID file = UUID.fromString(read(post(slice + 3, user, "three".getBytes()), "$.uuid"));

        String hash = read(get("/fileVersion/list/" + file, user), "$[0].hash");
        // Merged by chunk number: "one " + "two " + "three" gives "one two three", found at the
        // path built from the first version's hash.
        assertEquals("one two three", Files.readString(storedPath(hash)));
        assertEquals("one two three", new String(download("/file/" + file, user)));
    }

    @Test
    void secondUploadOfTheSameNameIsVersion2AndDownloadsWithContentLength() {
        UUID folder = createFolder("versions-" + UUID.randomUUID(), null, user);
        UUID file = uploadFile(folder, "a.txt", user, "first");

        // The same name in the same folder gives back the same file uuid, and the two slices "sec"
        // and "ond" merge into "second".
        assertEquals(file, uploadFile(folder, "a.txt", user, "sec", "ond"));

        ResponseEntity<String> versions = get("/fileVersion/list/" + file, user);
        // The JsonPath filter yields a list, so a single match compares as List.of(true).
        assertEquals(List.of(true), read(versions, "$[?(@.versionNumber == 2)].last"));
        assertEquals(List.of(false), read(versions, "$[?(@.versionNumber == 1)].last"));
        // Called with byte[] directly, instead of through download, so that the response headers
        // can be read.
        ResponseEntity<byte[]> answer = call(HttpMethod.GET, "/file/" + file, user, null, byte[].class);
        assertEquals("second", new String(answer.getBody()));
        // 6 is the byte length of "second", the newest version.
        assertEquals(6, answer.getHeaders().getContentLength());
    }

    @Test
    void oneVersionDownloadsItsOwnBytes() {
        UUID file = fileWithTwoVersions();

        // Version 1 still serves "old", although the file's newest version is "new".
        assertEquals("old", new String(download("/file/version/" + versionId(file, 1), user)));
    }

    @Test
    void restoreAddsANewestVersionWithTheOldContent() {
        UUID file = fileWithTwoVersions();

        // Restoring version 1 does not roll back; it appends version 3 with version 1's content
        // and marks it last.
        assertEquals(200, post("/fileVersion/restore/" + versionId(file, 1), user, null).getStatusCodeValue());

        assertEquals(List.of(true), read(get("/fileVersion/list/" + file, user), "$[?(@.versionNumber == 3)].last"));
        assertEquals("old", new String(download("/file/" + file, user)));
    }

    @Test
    void folderDownloadsAsAZipOfItsActiveFilesAndFolders() throws IOException {
        String name = "zip-" + UUID.randomUUID();
        UUID folder = createFolder(name, null, user);
        uploadFile(folder, "a.txt", user, "aaa");
        UUID hidden = uploadFile(folder, "hidden.txt", user, "h");
        // A file set to DELETED must be left out of the zip.
        post("/repository/changeStatus/" + hidden + "/DELETED", user, null);
        uploadFile(createFolder("sub", folder, user), "b.txt", user, "bb");

        Map<String, String> entries = unzip(download("/file/" + folder, user));

        // Directory entries end with "/" and are mapped to "" by unzip. Every path starts with the
        // downloaded folder's own name, and the subfolder sub comes with its own entry.
        assertEquals(Map.of(name + "/", "", name + "/a.txt", "aaa", name + "/sub/", "", name + "/sub/b.txt", "bb"), entries);
    }

    @Test
    void zipKeepsEveryFileWhoseNameCollidesOnceAccentsAreStripped() throws IOException {
        String name = "accents-" + UUID.randomUUID();
        UUID folder = createFolder(name, null, user);
        // e.txt, é.txt and ê.txt would all become e.txt if the accents were stripped from their
        // names.
        uploadFile(folder, "e.txt", user, "1");
        uploadFile(folder, "é.txt", user, "2");
        uploadFile(folder, "ê.txt", user, "3");

        Map<String, String> entries = unzip(download("/file/" + folder, user));

        // Sorted values "" (the folder entry), "1", "2" and "3" show that all three contents are
        // present; the entry names themselves are not checked.
        assertEquals(List.of("", "1", "2", "3"), entries.values().stream().sorted().toList());
    }

    @Test
    void cleanUpDeletesOtherFilesAndTheirUnusedContent() {
        UUID folder = createFolder("cleanup-" + UUID.randomUUID(), null, user);
        UUID kept = uploadFile(folder, "kept.txt", user, "kept");
        UUID dropped = uploadFile(folder, "dropped.txt", user, "dropped");
        // The stored path is worked out before the clean-up so that its removal can be checked
        // afterwards.
        Path droppedContent = storedPath(read(get("/fileVersion/list/" + dropped, user), "$[0].hash"));

        // The body lists the file uuids to keep; other files in scope are deleted.
        assertEquals(200, post("/file/cleanUp", user, List.of(kept)).getStatusCodeValue());

        assertEquals("kept", new String(download("/file/" + kept, user)));
        // Only the error code in the body is checked, not the status.
        assertTrue(get("/file/" + dropped, user).getBody().contains("FILE_REPOSITORY_NOT_FOUND"));
        // Content that no remaining version uses is removed from disk as well.
        assertFalse(Files.exists(droppedContent));
    }

    @Test
    void uploadsAreRefusedWhenNeverStartedOrNamedOutsideTheTempFolder() {
        UUID folder = createFolder("refused-" + UUID.randomUUID(), null, user);

        // No /file/init was made for the identifier "never", so the slice has no upload to join.
        ResponseEntity<String> unknown = post("/file/slice/add?flowIdentifier=never&flowChunkNumber=1&flowTotalChunks=1", user, "x".getBytes());
        // The name climbs out of the upload folder with "..".
        ResponseEntity<String> outside = upload(folder, "../x", user, "x");

        assertEquals(500, unknown.getStatusCodeValue());
        assertTrue(unknown.getBody().contains("FILE_UPLOAD_NOT_FOUND"));
        assertEquals(500, outside.getStatusCodeValue());
        assertTrue(outside.getBody().contains("Invalid file name"));
        // If the name were resolved against temp/UPLOAD, "../x" would land at temp/x, so nothing
        // may exist there.
        assertFalse(Files.exists(BASE_FOLDER.resolve("temp").resolve("x")));
    }

    @Test
    void uploadNeedsUploadToStartAndEditToStoreAndDownloadsNeedView() {
        UUID parent = createFolder("rights-" + UUID.randomUUID(), null, user);
        // The rights are granted on parent, one level above, so these checks also cover rights
        // inherited by a subfolder.
        UUID folder = createFolder("inner", parent, user);
        UUID file = uploadFile(folder, "a.txt", user, "a");
        UUID uploader = UUID.randomUUID();
        UUID viewer = UUID.randomUUID();
        UUID stranger = UUID.randomUUID();
        permissionService.save(PermissionUtils.newPermissionDetails(uploader, AccessRightEnum.UPLOAD, parent));
        permissionService.save(PermissionUtils.newPermissionDetails(viewer, AccessRightEnum.VIEW, parent));

        // UPLOAD is enough to start the upload, but storing the merged file needs EDIT, so the
        // last slice is denied.
        assertTrue(upload(folder, "b.txt", uploader, "b").getBody().contains("PERMISSION_AccessDenied"));
        // The folder still holds only a.txt, so nothing of b.txt was kept.
        assertEquals(1, ((List<?>) read(get("/repository/list?parentFolderUuid=" + folder, user), "$")).size());
        // VIEW does not even allow starting an upload.
        assertTrue(post("/file/init", viewer, Map.of("uniqueIdentifier", UUID.randomUUID().toString(), "name", "c.txt", "parentFolderUuid", folder)).getBody().contains("PERMISSION_AccessDenied"));
        assertEquals("a", new String(download("/file/" + file, viewer)));
        assertEquals(200, get("/fileVersion/list/" + file, viewer).getStatusCodeValue());
        // A user with no right at all is denied on the download, the version list and the
        // single-version download alike; the route is given as the failure message.
        for (String route : List.of("/file/" + file, "/fileVersion/list/" + file, "/file/version/" + versionId(file, 1))) {
            assertTrue(get(route, stranger).getBody().contains("PERMISSION_AccessDenied"), route);
        }
    }

    /**
     * A file in a fresh folder whose version 1 holds "old" and whose version 2 holds "new".
     */
    private UUID fileWithTwoVersions() {
        UUID folder = createFolder("restore-" + UUID.randomUUID(), null, user);
        UUID file = uploadFile(folder, "a.txt", user, "old");
        uploadFile(folder, "a.txt", user, "new");
        return file;
    }

    private Integer versionId(UUID file, int versionNumber) {
        // A filter match comes back as a list; if the version number is absent, ids is empty and
        // get(0) throws.
        List<Integer> ids = read(get("/fileVersion/list/" + file, user), "$[?(@.versionNumber == " + versionNumber + ")].id");
        return ids.get(0);
    }

    private static Map<String, String> unzip(byte[] zip) throws IOException {
        Map<String, String> entries = new HashMap<>();
        try (ZipInputStream zipInputStream = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry entry = zipInputStream.getNextEntry(); entry != null; entry = zipInputStream.getNextEntry()) {
                // Each entry maps its name to "" for a directory, or otherwise to its bytes;
                // readAllBytes stops at the end of the current entry. A repeated name would keep
                // only the last content.
                entries.put(entry.getName(), entry.isDirectory() ? "" : new String(zipInputStream.readAllBytes()));
            }
        }
        return entries;
    }
}
