package fr.ac6.ide.wise.debug.openocd;

import java.util.HashMap;
import java.util.Map;

public class OpenOCDErrorMatcher {
	/**
	 * Keys are substrings searched for in an OpenOCD error line and values are the messages shown
	 * to the user.
	 */
	private static final Map<String, String> errorMap = new HashMap<String, String>();

	static {
		errorMap.put("libusb_open() failed with LIBUSB_ERROR_ACCESS", "No valid debug interface configured"); //$NON-NLS-1$ //$NON-NLS-2$
		errorMap.put("open failed", "Init mode failed (unable to connect to the target)"); //$NON-NLS-1$ //$NON-NLS-2$
		errorMap.put("unable to connect to the target", "Init mode failed (unable to connect to the target)"); //$NON-NLS-1$ //$NON-NLS-2$
		errorMap.put("doesn't match requested serial", "Init mode failed (unable to connect to the target)"); //$NON-NLS-1$ //$NON-NLS-2$
		errorMap.put("unable to find CMSIS-DAP device", "No valid debug interface configured"); //$NON-NLS-1$ //$NON-NLS-2$
		errorMap.put("No J-Link device found", "No valid debug interface configured"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Returns a readable message for a known error, or the error line itself.
	 */
	public static String getErrorMessage(String s) {
		// HashMap iteration order is unspecified, so if a line contains more than one key, any one
		// of the matching messages may be returned.
		for (String key : errorMap.keySet()) {
			if (s.contains(key)) {
				return errorMap.get(key);
			}
		}
		// An unknown error is shown as the raw line.
		return s;
	}
}
