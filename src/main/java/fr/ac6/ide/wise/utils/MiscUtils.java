package fr.ac6.ide.wise.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Miscellaneous helpers.
 */
public class MiscUtils {

	private MiscUtils() {
	}

	/**
	 * Returns the current date formatted with the given {@link SimpleDateFormat} pattern.
	 */
	public static String getCurrentDate(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
