package nc.core.systemutil.configs.log;

public class LogConfig {

	/**
	 * Routes the JBoss logging used by Hibernate through SLF4J, like the rest of the service.
	 */
	public static void configure() {
		// This must run before Hibernate first logs, since JBoss logging chooses its provider only
		// once.
		System.setProperty("org.jboss.logging.provider", "slf4j");
	}
}
