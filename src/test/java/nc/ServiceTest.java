package nc;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.util.MultiValueMap;

import com.jayway.jsonpath.JsonPath;

/**
 * The whole application on a random port against the PostgreSQL database "test", with tables made
 * at the start and a base folder that does not exist before the start.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = "spring.jpa.hibernate.ddl-auto=create-drop")
public abstract class ServiceTest {

    /**
     * Static and random, so it is created by the application's start; test classes with the same
     * configuration share one context and so one base folder.
     */
    protected static final Path BASE_FOLDER = Paths.get(System.getProperty("java.io.tmpdir"), "file-service-test-" + UUID.randomUUID());

    @Autowired
    protected TestRestTemplate restTemplate;

    @DynamicPropertySource
    static void baseFolder(DynamicPropertyRegistry registry) {
        // This is registered before the context starts, so the application builds its folders
        // here.
        registry.add("FILE_SYSTEM.BASE_FOLDER_PATH", BASE_FOLDER::toString);
    }

    /**
     * Calls as the given user and groups (the stand-in's headers); a byte[] body is sent raw, a
     * MultiValueMap as multipart, anything else as JSON.
     */
    protected <T> ResponseEntity<T> call(HttpMethod method, String url, UUID user, Object body, Class<T> answerType, UUID... groups) {
        HttpHeaders headers = new HttpHeaders();
        // Headers are set only when given, so a null user sends no identity at all.
        if (user != null) {
            headers.set("X-User-Uuid", user.toString());
        }
        if (groups.length > 0) {
            headers.set("X-Owner-Uuids", Arrays.stream(groups).map(UUID::toString).collect(Collectors.joining(",")));
        }
        // A null body is sent as JSON.
        headers.setContentType(body instanceof byte[] ? MediaType.APPLICATION_OCTET_STREAM : body instanceof MultiValueMap ? MediaType.MULTIPART_FORM_DATA : MediaType.APPLICATION_JSON);
        return restTemplate.exchange(url, method, new HttpEntity<>(body, headers), answerType);
    }

    protected ResponseEntity<String> post(String url, UUID user, Object body) {
        return call(HttpMethod.POST, url, user, body, String.class);
    }

    protected ResponseEntity<String> get(String url, UUID user) {
        return call(HttpMethod.GET, url, user, null, String.class);
    }

    protected byte[] download(String url, UUID user) {
        return call(HttpMethod.GET, url, user, null, byte[].class).getBody();
    }

    /**
     * Where a version with this hash is stored: main folder, three levels of two characters.
     */
    protected static Path storedPath(String hash) {
        // For example, hash "abcdef123" gives main/ab/cd/ef/123; the hash needs at least 6
        // characters.
        return BASE_FOLDER.resolve("main").resolve(hash.substring(0, 2)).resolve(hash.substring(2, 4)).resolve(hash.substring(4, 6)).resolve(hash.substring(6));
    }

    protected static <T> T read(ResponseEntity<String> answer, String path) {
        return JsonPath.read(answer.getBody(), path);
    }

    protected UUID createFolder(String name, UUID parentUuid, UUID user) {
        Map<String, Object> body = parentUuid == null ? Map.of("name", name) : Map.of("name", name, "parentFolderDetails", Map.of("uuid", parentUuid));
        return UUID.fromString(read(post("/folder/save", user, body), "$.uuid"));
    }

    /**
     * Starts an upload and sends the slices in order; answers the last slice's answer.
     */
    protected ResponseEntity<String> upload(UUID folderUuid, String name, UUID user, String... slices) {
        String identifier = UUID.randomUUID().toString();
        post("/file/init", user, Map.of("uniqueIdentifier", identifier, "name", name, "parentFolderUuid", folderUuid));
        ResponseEntity<String> answer = null;
        for (int i = 0; i < slices.length; i++) {
            // Chunk numbers start at 1, and the total is the number of slices; with no slices
            // nothing is sent and the answer is null.
            answer = post(String.format("/file/slice/add?flowIdentifier=%s&flowChunkNumber=%d&flowTotalChunks=%d", identifier, i + 1, slices.length), user, slices[i].getBytes());
        }
        return answer;
    }

    protected UUID uploadFile(UUID folderUuid, String name, UUID user, String... slices) {
        // If the upload fails, the answer has no uuid and JsonPath throws.
        return UUID.fromString(read(upload(folderUuid, name, user, slices), "$.uuid"));
    }
}
