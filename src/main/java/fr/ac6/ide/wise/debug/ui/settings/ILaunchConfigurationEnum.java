package fr.ac6.ide.wise.debug.ui.settings;

/**
 * The Interface ILaunchConfigurationEnum.
 */
public interface ILaunchConfigurationEnum {

	/**
	 * Checks if is default.
	 *
	 * @return true, if is default
	 */
	public boolean isDefault();

	/**
	 * Checks if is enabled.
	 *
	 * @return true, if is enabled
	 */
	public boolean isEnabled();

	/**
	 * Gets the decoration label.
	 *
	 * @return the decoration label
	 */
	public String getDecorationLabel();

	/**
	 * Gets the configuration attribute key.
	 *
	 * @return the configuration attribute key
	 */
	public String getConfigurationAttributeKey();

	/**
	 * Gets the configuration attribute value.
	 *
	 * @return the configuration attribute value
	 */
	public String getConfigurationAttributeValue();
}
