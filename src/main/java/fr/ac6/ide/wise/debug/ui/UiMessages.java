package fr.ac6.ide.wise.debug.ui;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Labels of the plug-in's user interface, read from messages.properties.
 */
public class UiMessages {

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle("fr.ac6.ide.wise.debug.ui.messages"); //$NON-NLS-1$

	private UiMessages() {
	}

	/**
	 * Returns the label of the key, or the key between '!' when it is missing.
	 */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
