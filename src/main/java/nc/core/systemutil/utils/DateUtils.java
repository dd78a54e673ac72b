/*
 * Helpers for the current time and for formatting timestamps.
 */
package nc.core.systemutil.utils;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;

public class DateUtils {

	public static Timestamp nowTimeStamp() {
		return TimeUtils.getNowTimestamp();
	}

	public static String formatDate(Timestamp timestamp, String pattern) {
		// A new SimpleDateFormat is made for each call because that class is not thread-safe.
		return new SimpleDateFormat(pattern).format(timestamp);
	}
}
