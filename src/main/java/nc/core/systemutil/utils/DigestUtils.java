package nc.core.systemutil.utils;

import java.nio.charset.StandardCharsets;

public class DigestUtils {

	/**
	 * Hex MD5 of the string's UTF-8 bytes: always 32 characters.
	 */
	public static String getMd5EncodedString(String value) {
		// A null value throws NullPointerException before any hashing happens.
		return org.springframework.util.DigestUtils.md5DigestAsHex(value.getBytes(StandardCharsets.UTF_8));
	}
}
