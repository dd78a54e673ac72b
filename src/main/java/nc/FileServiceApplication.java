/*
 * Spring Boot entry point that sets up logging before the application context starts, then, once
 * the application is ready, builds the initial directory tree if the configured schema mode
 * recreates the database.
 */
package nc;

import nc.core.fileService.impl.configuration.Configuration;
import nc.core.fileService.impl.services.FileIOService;
import nc.core.systemutil.configs.log.LogConfig;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.event.EventListener;

@SpringBootApplication
public class FileServiceApplication {
	@Autowired
	private Configuration configuration;
	@Autowired
	private FileIOService fileIOService;

	public static void main(String[] args) {
		// Runs before SpringApplication.run so that logging is already configured while the
		// context starts.
		LogConfig.configure();

		SpringApplication.run(FileServiceApplication.class, args);
	}

	/**
	 * Fires only after the context is fully started, so both autowired fields are injected by the
	 * time this body runs.
	 */
	@EventListener(ApplicationReadyEvent.class)
	public void setUpIfRequired() throws Exception {
		if (configuration.isSetupRequired()) {
			fileIOService.createInitialDirectoryTree();
		}
	}
}
