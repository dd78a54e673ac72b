package nc;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;

/**
 * The whole application against the PostgreSQL database "test", with tables made at the start
 * and a base folder that does not exist before the start.
 */
@SpringBootTest(properties = "spring.jpa.hibernate.ddl-auto=create-drop")
@AutoConfigureMockMvc
public abstract class ServiceTest {

    protected static final Path BASE_FOLDER = Paths.get(System.getProperty("java.io.tmpdir"), "file-service-test-" + UUID.randomUUID());

    @Autowired
    protected MockMvc mockMvc;

    @DynamicPropertySource
    static void baseFolder(DynamicPropertyRegistry registry) {
        registry.add("FILE_SYSTEM.BASE_FOLDER_PATH", BASE_FOLDER::toString);
    }
}
