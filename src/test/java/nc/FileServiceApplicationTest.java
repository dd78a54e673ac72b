/*
 * Checks that starting the application creates the main, temp/UPLOAD and temp/ARCHIVE folders
 * inside a base folder that did not exist before the start.
 */
package nc;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class FileServiceApplicationTest extends ServiceTest {

    @Test
    void startSetsUpUploadArchiveAndMainFolders() {
        assertTrue(Files.isDirectory(BASE_FOLDER.resolve("main")));
        assertTrue(Files.isDirectory(BASE_FOLDER.resolve("temp").resolve("UPLOAD")));
        assertTrue(Files.isDirectory(BASE_FOLDER.resolve("temp").resolve("ARCHIVE")));
    }
}
