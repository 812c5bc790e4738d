package fr.ac6.ide.wise.utils;

/**
 * Operating system checks.
 */
public class SystemUtils {

	private static final String OS_NAME = System.getProperty("os.name", ""); //$NON-NLS-1$ //$NON-NLS-2$

	private SystemUtils() {
	}

	/**
	 * Returns true when running on Windows.
	 */
	public static boolean isWindows() {
		return OS_NAME.startsWith("Windows"); //$NON-NLS-1$
	}

	/**
	 * Returns true when running on Linux.
	 */
	public static boolean isLinux() {
		return OS_NAME.startsWith("Linux"); //$NON-NLS-1$
	}
}
