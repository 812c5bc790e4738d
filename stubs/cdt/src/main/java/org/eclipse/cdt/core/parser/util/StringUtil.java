/* Stand-in for Eclipse CDT: string helpers. */
package org.eclipse.cdt.core.parser.util;

public class StringUtil {

	public static String join(String[] strings, String separator) {
		return String.join(separator, strings);
	}
}
