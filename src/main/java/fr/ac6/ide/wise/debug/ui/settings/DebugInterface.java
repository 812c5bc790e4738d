package fr.ac6.ide.wise.debug.ui.settings;

import fr.ac6.ide.wise.debug.ui.UiMessages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The Enum DebugInterface.
 */
public enum DebugInterface implements ILaunchConfigurationEnum {

	/** The swd. */
	SWD("swd", UiMessages.getString("GDBJtagDebuggerTab.interface_SWD_Text"), true, true, new HashMap<String, Boolean>() { //$NON-NLS-1$ //$NON-NLS-2$
		{
			// Keys are frequency strings and the value marks the preselected one; HashMap keeps no
			// order, so callers must sort keys if display order matters.
			put("5", false); //$NON-NLS-1$
			put("15", false); //$NON-NLS-1$
			put("25", false); //$NON-NLS-1$
			put("50", false); //$NON-NLS-1$
			put("100", false); //$NON-NLS-1$
			put("125", false); //$NON-NLS-1$
			put("240", false); //$NON-NLS-1$
			put("480", false); //$NON-NLS-1$
			put("950", false); //$NON-NLS-1$
			put("1200", false); //$NON-NLS-1$
			put("1800", false); //$NON-NLS-1$
			// The only true entry, so 4000 is the preselected SWD frequency.
			put("4000", true); //$NON-NLS-1$
			put("8000", false); //$NON-NLS-1$
			put("24000", false); //$NON-NLS-1$
		}
	}),
	/** The jtag. */
	JTAG("jtag", UiMessages.getString("GDBJtagDebuggerTab.interface_JTAG_Text"), false, false, new HashMap<String, Boolean>() { //$NON-NLS-1$ //$NON-NLS-2$
		{
			put("140", false); //$NON-NLS-1$
			put("281", false); //$NON-NLS-1$
			put("562", false); //$NON-NLS-1$
			put("1125", false); //$NON-NLS-1$
			put("2250", false); //$NON-NLS-1$
			put("4500", false); //$NON-NLS-1$
			put("9000", false); //$NON-NLS-1$
			// The only true entry, so 12000 is the preselected JTAG frequency.
			put("12000", true); //$NON-NLS-1$
			put("16000", false); //$NON-NLS-1$
			put("21333", false); //$NON-NLS-1$
		}
	});

	/** The attribute key. */
	private final String attributeKey;
	/** The attribute value. */
	private final String attributeValue;
	/** The decoration label. */
	private final String decorationLabel;
	/** True if the element is enabled */
	private final boolean isEnabled;
	/** True if the element is the default */
	private final boolean isDefault;
	/** The supported frequencies map. */
	private final Map<String, Boolean> supportedFrequenciesMap;

	/**
	 * Instantiates a new debug interface.
	 *
	 * @param attributeValue
	 *            the attribute value
	 * @param decorationLabel
	 *            the decoration label
	 */
	DebugInterface(String attributeValue, String decorationLabel, boolean isEnabled, boolean isDefault,
			Map<String, Boolean> supportedFrequenciesMap) {
		// Every constant shares this key, so one launch attribute stores the chosen interface.
		this.attributeKey = "fr.ac6.ide.wise.debug.DEBUG_INTERFACE"; //$NON-NLS-1$
		this.attributeValue = attributeValue;
		this.decorationLabel = decorationLabel;
		this.isEnabled = isEnabled;
		this.isDefault = isDefault;
		this.supportedFrequenciesMap = supportedFrequenciesMap;
	}

	/**
	 * Checks if is default.
	 *
	 * @return true, if is default
	 */
	public boolean isDefault() {
		return this.isDefault;
	}

	/**
	 * Checks if is enabled.
	 *
	 * @return true, if is enabled
	 */
	public boolean isEnabled() {
		return this.isEnabled;
	}

	/**
	 * Gets the decoration label.
	 *
	 * @return the decoration label
	 */
	public String getDecorationLabel() {
		return this.decorationLabel;
	}

	/**
	 * Gets the configuration attribute key.
	 *
	 * @return the configuration attribute key
	 */
	public String getConfigurationAttributeKey() {
		return this.attributeKey;
	}

	/**
	 * Gets the configuration attribute value.
	 *
	 * @return the configuration attribute value
	 */
	public String getConfigurationAttributeValue() {
		return this.attributeValue;
	}

	/**
	 * Gets the supported frequencies map.
	 *
	 * @return the supported frequencies map
	 */
	public Map<String, Boolean> getSupportedFrequenciesMap() {
		// Returns the shared map itself, so changes made by a caller are seen by every later
		// caller.
		return this.supportedFrequenciesMap;
	}

	/**
	 * Gets the element.
	 *
	 * @param name
	 *            the name
	 * @return the element
	 */
	public static DebugInterface getElement(String name) {
		if (name != null) {
			for (DebugInterface elem : DebugInterface.values()) {
				// Matching ignores case, so a stored "SWD" still resolves; an unknown or null name
				// gives null.
				if (name.equalsIgnoreCase(elem.getConfigurationAttributeValue())) {
					return elem;
				}
			}
			return null;
		} else {
			return null;
		}
	}

	/**
	 * Gets the default debug interface.
	 *
	 * @return the default debug interface
	 */
	public static DebugInterface getDefault() {
		for (DebugInterface dbgInt : enabledValues()) {
			if (dbgInt.isDefault) {
				return dbgInt;
			}
		}

		// Used only when no enabled constant is flagged default; if none is enabled, this throws
		// ArrayIndexOutOfBoundsException.
		return enabledValues()[0];
	}

	/**
	 * Enabled values.
	 *
	 * @return the debug interface[]
	 */
	public static DebugInterface[] enabledValues() {
		ArrayList<DebugInterface> enabledDbgInts = new ArrayList<>();

		for (DebugInterface dbgInt : DebugInterface.values()) {
			if (dbgInt.isEnabled) {
				enabledDbgInts.add(dbgInt);
			}
		}

		// Rebuilt on every call, so it follows declaration order and returns a new array each
		// time.
		return enabledDbgInts.toArray(new DebugInterface[0]);
	}
}
