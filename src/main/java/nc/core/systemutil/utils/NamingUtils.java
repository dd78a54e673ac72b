package nc.core.systemutil.utils;

import org.apache.commons.lang3.StringUtils;

public class NamingUtils {

	/**
	 * Appends the current time, to the microsecond, so the same name gives a new value on each call.
	 */
	public static String addTimestamp(String name) {
		return name + "_" + TimeUtils.getNowTimestamp();
	}

	public static String normalizeNameWithoutAccent(String name) {
		// Removes diacritics only; case, spaces and punctuation are kept as given.
		return StringUtils.stripAccents(name);
	}
}
