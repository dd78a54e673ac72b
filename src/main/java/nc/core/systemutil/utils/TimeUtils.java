/*
 * Gives the current instant as a java.sql.Timestamp, the type used by the entities' date columns.
 */
package nc.core.systemutil.utils;

import java.sql.Timestamp;
import java.time.Instant;

public class TimeUtils {

	public static Timestamp getNowTimestamp() {
		return Timestamp.from(Instant.now());
	}
}
