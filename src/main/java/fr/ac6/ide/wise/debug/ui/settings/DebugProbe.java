package fr.ac6.ide.wise.debug.ui.settings;

import fr.ac6.ide.wise.debug.ui.UiMessages;

import java.util.ArrayList;

/**
 * The Enum DebugProbe.
 */
public enum DebugProbe implements ILaunchConfigurationEnum {

	/** The st link. */
	STLINK("stlink", UiMessages.getString("GDBJtagDebuggerTab.probe_STLink_Text"), true, true), //$NON-NLS-1$ //$NON-NLS-2$
	/** The j link. */
	JLINK("jlink", UiMessages.getString("GDBJtagDebuggerTab.probe_JLink_Text"), true, false), //$NON-NLS-1$ //$NON-NLS-2$
	/** The cmsis dap. */
	CMSIS_DAP("cmsisdap", UiMessages.getString("GDBJtagDebuggerTab.probe_CmsisDap_Text"), true, false); //$NON-NLS-1$ //$NON-NLS-2$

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

	/**
	 * Instantiates a new debug probe.
	 *
	 * @param attributeValue
	 *            the attribute value
	 * @param decorationLabel
	 *            the decoration label
	 */
	DebugProbe(String attributeValue, String decorationLabel, boolean isEnabled, boolean isDefault) {
		// Shared by all probes, so one launch attribute holds the chosen probe value.
		this.attributeKey = "fr.ac6.ide.wise.debug.DEBUG_PROBE"; //$NON-NLS-1$
		this.attributeValue = attributeValue;
		this.decorationLabel = decorationLabel;
		this.isDefault = isDefault;
		this.isEnabled = isEnabled;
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
	 * Gets the element.
	 *
	 * @param name
	 *            the name
	 * @return the element
	 */
	public static DebugProbe getElement(String name) {
		if (name != null) {
			for (DebugProbe elem : DebugProbe.values()) {
				// Matching ignores case; a null or unknown name returns null, so callers must
				// handle a missing probe.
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
	 * Gets the default debug probe.
	 *
	 * @return the default debug probe
	 */
	public static DebugProbe getDefault() {
		// With the current constants STLINK is returned, since it is enabled and flagged default.
		for (DebugProbe dbgProbe : enabledValues()) {
			if (dbgProbe.isDefault) {
				return dbgProbe;
			}
		}

		// Reached only when no enabled probe is flagged default; if none is enabled, the empty
		// array makes this throw.
		return enabledValues()[0];
	}

	/**
	 * Enabled values.
	 *
	 * @return the debug probe[]
	 */
	public static DebugProbe[] enabledValues() {
		ArrayList<DebugProbe> enabledDbgProbes = new ArrayList<>();

		for (DebugProbe dbgProbe : DebugProbe.values()) {
			if (dbgProbe.isEnabled) {
				enabledDbgProbes.add(dbgProbe);
			}
		}

		// Keeps declaration order, so the first enabled probe is the one used as a fallback.
		return enabledDbgProbes.toArray(new DebugProbe[0]);
	}
}
