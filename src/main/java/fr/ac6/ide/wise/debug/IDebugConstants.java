package fr.ac6.ide.wise.debug;

/**
 * Interface containing the constants used in debugger plugin.
 */
public interface IDebugConstants {
	/**
	 * Plugin id.
	 */
	static final String PLUGIN_ID = WiSEDebugPlugin.getUniqueIdentifier();

	/**
	 * Prefix of the plugin.
	 */
	static final String PREFIX = PLUGIN_ID + "."; //$NON-NLS-1$

	/**
	 * Name of the Resources folder.
	 */
	public static final String RESOURCES_FOLDERNAME = "resources"; //$NON-NLS-1$
	
	/**
	 * Configuration attribute value identifying the OpenOcd process.
	 */
	public static final String OPENOCD_PROCESS_CREATION_VALUE = PREFIX + "openocdProcess"; //$NON-NLS-1$	 
}
