package fr.ac6.ide.wise.debug.ui.settings;

import fr.ac6.ide.wise.debug.ui.UiMessages;

import java.util.ArrayList;

/**
 * The Enum ResetMode.
 */
public enum ResetMode implements ILaunchConfigurationEnum {

	/** The connect under reset. */
	CONNECT_UNDER_RESET("connect_under_reset", UiMessages.getString("GDBJtagDebuggerTab.resetMode_ConnectUnderReset_Text"), true, true), //$NON-NLS-1$ //$NON-NLS-2$
	/** The hard. */
	HARD("hard", UiMessages.getString("GDBJtagDebuggerTab.resetMode_Hard_Text"), true, false), //$NON-NLS-1$ //$NON-NLS-2$
	/** The soft. */
	SOFT("soft", UiMessages.getString("GDBJtagDebuggerTab.resetMode_Soft_Text"), true, false); //$NON-NLS-1$ //$NON-NLS-2$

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
	 * Instantiates a new reset mode.
	 *
	 * @param attributeValue
	 *            the attribute value
	 * @param decorationLabel
	 *            the decoration label
	 */
	ResetMode(String attributeValue, String decorationLabel, boolean isEnabled, boolean isDefault) {
		// All reset modes write to this single launch attribute.
		this.attributeKey = "fr.ac6.ide.wise.debug.RESET_MODE"; //$NON-NLS-1$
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
	public static ResetMode getElement(String name) {
		if (name != null) {
			for (ResetMode elem : ResetMode.values()) {
				// Matching ignores case; a null or unknown name returns null rather than the
				// default.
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
	 * Gets the default reset mode.
	 *
	 * @return the default reset mode
	 */
	public static ResetMode getDefault() {
		// CONNECT_UNDER_RESET is the current default because it is enabled and flagged default.
		for (ResetMode rstMode : enabledValues()) {
			if (rstMode.isDefault) {
				return rstMode;
			}
		}

		// Used only when no enabled mode is flagged default, and it throws if nothing is enabled.
		return enabledValues()[0];
	}

	/**
	 * Enabled values.
	 *
	 * @return the reset mode[]
	 */
	public static ResetMode[] enabledValues() {
		ArrayList<ResetMode> enabledRstModes = new ArrayList<>();

		for (ResetMode rstMode : ResetMode.values()) {
			if (rstMode.isEnabled) {
				enabledRstModes.add(rstMode);
			}
		}

		// Returns a new array in declaration order on each call.
		return enabledRstModes.toArray(new ResetMode[0]);
	}
}
