package fr.ac6.ide.wise.debug;

/**
 * Default image paths for the plugin.
 */
@SuppressWarnings("javadoc")
public interface IDebugImgConstants {
	/**
	 * Path for default WISE Studio logo.
	 */
	static final String WISE_IMAGE16_PATH = "icons/WiSE_Studio_16x16.png"; //$NON-NLS-1$

	/**
	 * Single image path for the LED OFF state.
	 */
	static final String LED_OFF_PATH = "icons/debug/led_off.gif"; //$NON-NLS-1$

	/**
	 * Single image path for the LED ON state (in green color).
	 */
	static final String LED_ON_GREEN_PATH = "icons/debug/led_on_green.gif"; //$NON-NLS-1$

	/**
	 * Single image path for the LED ON state (in red color).
	 */
	static final String LED_ON_RED_PATH = "icons/debug/led_on_red.gif"; //$NON-NLS-1$


	/**
	 * Parent Path for the peripherals view images.
	 */
	static final String PERIPHERALS_VIEW_IMAGES_PARENT_PATH = "icons/peripherals/"; //$NON-NLS-1$

	/**
	 * Path for the Peripheral SELECTED image associated to the PeripheralsTreeViewer elements.
	 */
	static final String PERIPHERALS_VIEW_PERIPHERAL_SELECTED_IMAGE_PATH = 
			PERIPHERALS_VIEW_IMAGES_PARENT_PATH + "selected_peripheral_reggroup.png"; //$NON-NLS-1$
	
	/**
	 * Path for the Peripheral UNSELECTED image associated to the PeripheralsTreeViewer elements.
	 */
	static final String PERIPHERALS_VIEW_PERIPHERAL_UNSELECTED_IMAGE_PATH = 
			PERIPHERALS_VIEW_IMAGES_PARENT_PATH + "unselected_peripheral_reggroup.png"; //$NON-NLS-1$

	/**
	 * Path for the Register SELECTED image associated to the PeripheralsTreeViewer elements.
	 */
	static final String PERIPHERALS_VIEW_REGISTER_SELECTED_IMAGE_PATH = 
			PERIPHERALS_VIEW_IMAGES_PARENT_PATH + "selected_register.png"; //$NON-NLS-1$
	
	/**
	 * Path for the Register UNSELECTED image associated to the PeripheralsTreeViewer elements.
	 */
	static final String PERIPHERALS_VIEW_REGISTER_UNSELECTED_IMAGE_PATH = 
			PERIPHERALS_VIEW_IMAGES_PARENT_PATH + "unselected_register.png"; //$NON-NLS-1$
	/**
	 * Path for the Field SELECTED image associated to the PeripheralsTreeViewer elements.
	 */
	static final String PERIPHERALS_VIEW_FIELD_SELECTED_IMAGE_PATH = 
			PERIPHERALS_VIEW_IMAGES_PARENT_PATH + "selected_field.png"; //$NON-NLS-1$
	
	/**
	 * Path for the Field UNSELECTED image associated to the PeripheralsTreeViewer elements.
	 */
	static final String PERIPHERALS_VIEW_FIELD_UNSELECTED_IMAGE_PATH = 
			PERIPHERALS_VIEW_IMAGES_PARENT_PATH + "unselected_field.png"; //$NON-NLS-1$
}
