package fr.ac6.ide.wise.debug.utils;

/**
 * Formatting of register values and of description texts.
 */
public class NumberUtils {

	private NumberUtils() {
	}

	/**
	 * Returns the value as "0x" followed by uppercase hexadecimal digits, zero-padded to the
	 * digits of the bit size; for example (0x2A, 16) gives "0x002A".
	 */
	public static String longtoHexString(long value, int bitSize) {
		StringBuilder hex = new StringBuilder(Long.toHexString(mask(value, bitSize)).toUpperCase());
		while (hex.length() < (bitSize + 3) / 4) {
			hex.insert(0, '0');
		}
		return hex.insert(0, "0x").toString(); //$NON-NLS-1$
	}

	/**
	 * Returns the value's bits, most significant first, zero-padded to the bit size; for example
	 * (5, 4) gives "0101".
	 */
	public static String longtobinarystring(long value, int bitSize) {
		StringBuilder bin = new StringBuilder(Long.toBinaryString(mask(value, bitSize)));
		while (bin.length() < bitSize) {
			bin.insert(0, '0');
		}
		return bin.toString();
	}

	/**
	 * Keeps the low bitSize bits of the value.
	 */
	private static long mask(long value, int bitSize) {
		return (bitSize > 0 && bitSize < 64) ? value & ((1L << bitSize) - 1) : value;
	}

	/**
	 * Returns the number of lines of the text that hold more than blanks, 0 for a null text.
	 */
	public static int countTextLines(String text) {
		int count = 0;
		if (text != null) {
			for (String line : text.split("\r\n|\r|\n")) { //$NON-NLS-1$
				if (!line.trim().isEmpty()) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * Returns the first line of the text that holds more than blanks, or "" when there is none.
	 */
	public static String getFirstNotEmptyTextLine(String text) {
		if (text != null) {
			for (String line : text.split("\r\n|\r|\n")) { //$NON-NLS-1$
				if (!line.trim().isEmpty()) {
					return line;
				}
			}
		}
		return ""; //$NON-NLS-1$
	}
}
