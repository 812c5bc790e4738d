package fr.ac6.ide.wise.debug;

/**
 * The following interface defines all constants used in the debug launch configuration.
 */
public interface IDebugLaunchConfigurationConstants {
	/**
	 * Debug - Prefix.
	 */
	static final String ATTR_PREFIX = "fr.ac6.ide.wise.debug"; //$NON-NLS-1$

	/**
	 * Debug - WiSE Studio Board name.
	 */
	static final String ATTR_BOARD_NAME = ATTR_PREFIX + ".BOARD"; //$NON-NLS-1$
	/**
	 * Debug - SoC name.
	 */
	static final String ATTR_SOC_NAME = ATTR_PREFIX + ".SOC"; //$NON-NLS-1$
	/**
	 * Debug - Series name.
	 */
	static final String ATTR_SERIES_NAME = ATTR_PREFIX + ".SERIES"; //$NON-NLS-1$
	/**
	 * Debug - Selected SVD file.
	 */
	static final String ATTR_SVD_FILE = ATTR_PREFIX + ".SVD"; //$NON-NLS-1$

	/**
	 * Utility - Default value when the String is empty.
	 */
	static final String DEFAULT_EMPTY = ""; //$NON-NLS-1$

	/**
	 * Properties - Path to the GDB Executable (GNU debugger).
	 */
	public static final String ATTR_DEBUG_NAME = "org.eclipse.cdt.dsf.gdb.DEBUG_NAME"; //$NON-NLS-1$
	/**
	 * Properties - Name of the debug server binary.
	 */
	public static final String ATTR_SERVER_NAME = ATTR_PREFIX + ".DEBUG_SERVER"; //$NON-NLS-1$
	/**
	 * Properties - Other flags for the debug server.
	 */
	public static final String ATTR_SERVER_OTHER_FLAGS = ATTR_PREFIX + ".OTHER_FLAGS"; //$NON-NLS-1$
	/**
	 * Properties - Attribute key for the target selection.
	 */
	public static final String ATTR_USE_REMOTE_TARGET = "org.eclipse.cdt.debug.gdbjtag.core.useRemoteTarget"; //$NON-NLS-1$
	/**
	 * Properties - Attribute key of the IP address of the target.
	 */
	public static final String ATTR_IP_ADDRESS = "org.eclipse.cdt.debug.gdbjtag.core.ipAddress"; //$NON-NLS-1$
	/**
	 * Properties - Attribute key of the Port Number of the target.
	 */
	public static final String ATTR_PORT_NUMBER = "org.eclipse.cdt.debug.gdbjtag.core.portNumber"; //$NON-NLS-1$
	/**
	 * Properties - Attribute key of the JTAG device ID.
	 */
	public static final String ATTR_JTAG_DEVICE_ID = "org.eclipse.cdt.debug.gdbjtag.core.jtagDeviceId"; //$NON-NLS-1$
	
	/**
	 * Properties - Attribute key of the connected Debug Probe (can be "stlink", "jlink"...).
	 */
	public static final String ATTR_DEBUG_PROBE = ATTR_PREFIX + ".DEBUG_PROBE"; //$NON-NLS-1$
	/**
	 * Properties - Attribute key of the Debug Interface (can be "swd" or "jtag").
	 */
	public static final String ATTR_DEBUG_INTERFACE = ATTR_PREFIX + ".DEBUG_INTERFACE"; //$NON-NLS-1$
	/**
	 * Properties - Attribute key of the Debug Probe Serial number (if more than one probe is connected).
	 */
	public static final String ATTR_DEBUG_SERIAL = ATTR_PREFIX + ".DEBUG_SERIAL"; //$NON-NLS-1$
	/**
	 * Properties - Attribute key of the choosen Debug Frequency.
	 */
	public static final String ATTR_DEBUG_FREQUENCY = ATTR_PREFIX + ".DEBUG_FREQUENCY"; //$NON-NLS-1$

	
	/**
	 * Properties - Attribute key for the reset mode.
	 */
	public static final String ATTR_RESET_MODE = ATTR_PREFIX + ".RESET_MODE"; //$NON-NLS-1$
	/**
	 * Properties - Attribute key of the reset delay parameter.
	 */
	public static final String ATTR_RESET_DELAY = ATTR_PREFIX + ".RESET_DELAY"; //$NON-NLS-1$
	/**
	 * Properties - Attribute key of the reset duration parameter.
	 */
	public static final String ATTR_RESET_DURATION = ATTR_PREFIX + ".RESET_DURATION"; //$NON-NLS-1$

	/**
	 * Properties - Default debugger name.
	 */
	public static final String DEFAULT_DEBUG_NAME = "arm-none-eabi-gdb"; //$NON-NLS-1$
	/**
	 * Properties - Default server/probe name.
	 */
	public static final String DEFAULT_SERVER_NAME = "openocd"; //$NON-NLS-1$
	/**
	 * Properties - Default flags for the server job creation.
	 * By default OpenOCD options like "other flags" are empty.
	 */
	public static final String DEFAULT_SERVER_FLAGS = ""; //$NON-NLS-1$
	/**
	 * Properties - Default target selection for the launch session.
	 * By default the target has to be selected as a remote target (1, true).
	 */
	public static final boolean DEFAULT_USE_REMOTE_TARGET = true;
	/**
	 * Properties - Default IP address of the host running gdbserver.
	 */
	public static final String DEFAULT_IP_ADDRESS = "localhost"; //$NON-NLS-1$
	/**
	 * Properties - Default port number used for connection via TCP.
	 */
	public static final int DEFAULT_PORT_NUMBER = 3333;
	/**
	 * Properties - Default JTAG device name.
	 */
	public static final String DEFAULT_JTAG_DEVICE_NAME = "fr.ac6.ide.wise.debug.gdbjtag.openocd.jtagdevice"; //$NON-NLS-1$
	/**
	 * Properties - Default device ID.
	 */
	public static final String DEFAULT_JTAG_DEVICE_ID = "fr.ac6.ide.wise.debug.gdbjtag.openocd.jtagdevice"; //$NON-NLS-1$


	/**
	 * Debug Probe - Possible Debug Probe names for STLink
	 */
	static final String DEBUG_PROBE_STLINK = "stlink"; //$NON-NLS-1$
	/**
	 * Debug Probe - Possible Debug Probe names for JLink
	 */
	static final String DEBUG_PROBE_JLINK = "jlink"; //$NON-NLS-1$
	/**
	 * Debug Probe - Possible Debug Probe names for CMSIS-DAP
	 */
	static final String DEBUG_PROBE_CMSISDAP = "cmsisdap"; //$NON-NLS-1$

	/**
	 * Debug Probe - Default Debug Probe.
	 */
	static final String DEFAULT_DEBUG_PROBE = DEBUG_PROBE_STLINK;
	/**
	 * Debug Probe - Supported debug probes.
	 */
	static final String[] SUPPORTED_DEBUG_PROBES = {
			DEBUG_PROBE_STLINK,
			DEBUG_PROBE_JLINK,
			DEBUG_PROBE_CMSISDAP
	};

	/**
	 * Debug Interface - Possible values for the Debug Interface (SWD for Serial Wire Debug)
	 */
	static final String DEBUG_INTERFACE_SWD = "swd"; //$NON-NLS-1$
	/**
	 * Debug Interface - Possible values for the Debug Interface (JTAG for Joint Test Action Group)
	 */
	static final String DEBUG_INTERFACE_JTAG = "jtag"; //$NON-NLS-1$

	/**
	 * Debug Interface - Default Debug Interface.
	 */
	static final String DEFAULT_DEBUG_INTERFACE = DEBUG_INTERFACE_SWD;
	

	/**
	 * Debug frequencies are in kHz, kept as decimal strings without a unit, so "1200" stands for
	 * 1200 kHz. They are compared as text, so any value written to ATTR_DEBUG_FREQUENCY must match
	 * one of these strings exactly; "1200.0" or "1200kHz" would not match. The constant names
	 * repeat the number, so a renamed value should also get a renamed constant.
	 */
	static final String DEBUG_FREQUENCY_5KHZ = "5"; //$NON-NLS-1$
	/**
	 * Entries run in ascending order, and SUPPORTED_DEBUG_FREQUENCY lists them in that same order.
	 * A new frequency should go in its numeric place in both.
	 */
	static final String DEBUG_FREQUENCY_15KHZ = "15"; //$NON-NLS-1$
	static final String DEBUG_FREQUENCY_25KHZ = "25"; //$NON-NLS-1$
	static final String DEBUG_FREQUENCY_50KHZ = "50"; //$NON-NLS-1$
	static final String DEBUG_FREQUENCY_100KHZ = "100"; //$NON-NLS-1$
	static final String DEBUG_FREQUENCY_125KHZ = "125"; //$NON-NLS-1$
	static final String DEBUG_FREQUENCY_240KHZ = "240"; //$NON-NLS-1$
	static final String DEBUG_FREQUENCY_480KHZ = "480"; //$NON-NLS-1$
	static final String DEBUG_FREQUENCY_950KHZ = "950"; //$NON-NLS-1$
	/**
	 * DEFAULT_DEBUG_FREQUENCY points here. Changing this string changes the default for every
	 * configuration that has no stored frequency.
	 */
	static final String DEBUG_FREQUENCY_1200KHZ = "1200"; //$NON-NLS-1$
	static final String DEBUG_FREQUENCY_1800KHZ = "1800"; //$NON-NLS-1$
	static final String DEBUG_FREQUENCY_4000KHZ = "4000"; //$NON-NLS-1$
	static final String DEBUG_FREQUENCY_8000KHZ = "8000"; //$NON-NLS-1$
	/**
	 * This is the highest value in this group, 24000 kHz (24 MHz).
	 */
	static final String DEBUG_FREQUENCY_24000KHZ = "24000"; //$NON-NLS-1$
	//JLINK FREQUENCIES
	static final String DEBUG_FREQUENCY_140KHZ = "140"; //$NON-NLS-1$
	/**
	 * These values are distinct from the group above. Because values are matched by string, 1125
	 * and 1200 are never treated as equal, even though they are close.
	 */
	static final String DEBUG_FREQUENCY_281KHZ = "281"; //$NON-NLS-1$
	static final String DEBUG_FREQUENCY_562KHZ = "562"; //$NON-NLS-1$
	static final String DEBUG_FREQUENCY_1125KHZ = "1125"; //$NON-NLS-1$
	static final String DEBUG_FREQUENCY_2250KHZ = "2250"; //$NON-NLS-1$
	static final String DEBUG_FREQUENCY_4500KHZ = "4500"; //$NON-NLS-1$
	static final String DEBUG_FREQUENCY_9000KHZ = "9000"; //$NON-NLS-1$
	static final String DEBUG_FREQUENCY_12000KHZ = "12000"; //$NON-NLS-1$
	static final String DEBUG_FREQUENCY_16000KHZ = "16000"; //$NON-NLS-1$
	/**
	 * 21333 is the integer kHz form of a non-round rate. It must stay exactly "21333", with no
	 * decimal part, to match stored attributes.
	 */
	static final String DEBUG_FREQUENCY_21333KHZ = "21333"; //$NON-NLS-1$

	/**
	 * Debug Frequency - Default Debug Frequency.
	 */
	static final String DEFAULT_DEBUG_FREQUENCY = DEBUG_FREQUENCY_1200KHZ;
	
	/**
	 * Debug Frequencies - Supported debug frequencies.
	 */
	static final String[] SUPPORTED_DEBUG_FREQUENCY = {
			DEBUG_FREQUENCY_5KHZ,
			DEBUG_FREQUENCY_15KHZ,
			DEBUG_FREQUENCY_25KHZ,
			DEBUG_FREQUENCY_50KHZ,
			DEBUG_FREQUENCY_100KHZ,
			DEBUG_FREQUENCY_125KHZ,
			DEBUG_FREQUENCY_240KHZ,
			DEBUG_FREQUENCY_480KHZ,
			DEBUG_FREQUENCY_950KHZ,
			DEBUG_FREQUENCY_1200KHZ,
			DEBUG_FREQUENCY_1800KHZ,
			DEBUG_FREQUENCY_4000KHZ,
			DEBUG_FREQUENCY_8000KHZ,
			DEBUG_FREQUENCY_24000KHZ
	};

	/**
	 * Debug Serial Number - Default Serial number.
	 */
	static final String DEFAULT_DEBUG_SERIAL = DEFAULT_EMPTY;


	/**
	 * Reset Mode. Can be: 
	 *  - "connect_under_reset"
	 *  - "hard"
	 *  - "soft"
	 */
	static final String RESET_MODE_CONNECT_UNDER_RESET = "connect_under_reset"; //$NON-NLS-1$
	/**
	 * Reset mode values are stored verbatim under ATTR_RESET_MODE. They are lower case with
	 * underscores, so comparisons must use these exact strings rather than the display text.
	 */
	static final String RESET_MODE_HARD = "hard"; //$NON-NLS-1$
	/**
	 * DEFAULT_RESET_MODE points here. A configuration with no stored reset mode therefore behaves
	 * as "soft".
	 */
	static final String RESET_MODE_SOFT = "soft"; //$NON-NLS-1$

	/**
	 * Default Reset Mode - By default, a soft reset is performed.
	 */
	static final String DEFAULT_RESET_MODE = RESET_MODE_SOFT;


	/**
	 * Reset Delay - Default reset delay.
	 */
	static final String DEFAULT_RESET_DELAY = "auto"; //$NON-NLS-1$

	/**
	 * Reset Duration - Default reset duration.
	 */
	static final String DEFAULT_RESET_DURATION = "auto"; //$NON-NLS-1$
	
	/**
	 * Debug - Option to auto. update the threadlist when the target halts. 
	 */
	public static final String ATTR_DEBUGGER_UPDATE_THREADLIST_ON_SUSPEND = ATTR_PREFIX + ".updateThreadlistOnSuspend"; //$NON-NLS-1$
	/**
	 * With the default of false, the thread list is not refreshed automatically each time the
	 * target halts, unless the user sets ATTR_DEBUGGER_UPDATE_THREADLIST_ON_SUSPEND.
	 */
	public static final boolean DEBUGGER_UPDATE_THREADLIST_ON_SUSPEND_DEFAULT = false;

	// ---------- Properties Launch Configuration -----------------------------------
	
	
	/**
	 * Properties - Attribute key for commands to execute <b>before</b> loading the application and setting up the target
     * to debug.  These commands are executed with respect to the selection in the <tt>initCommandsLocation</tt>
     * attribute with default to be <b>before</b> loading image and symbol files.
     * <p>
     * Commands are assumed to be newline separated.  Also, if the <tt><b>set architecture</b></tt> command
     * is included in the commands, it should precede the <tt><i>target</i></tt> command e.g. if the target
     * requires a flavor of ARM then the <tt><b>set architecture</b></tt> command should be included
     * in the init commands explicitly.
     * </p>
	 */
	static final String ATTR_INIT_COMMANDS = "org.eclipse.cdt.debug.gdbjtag.core.initCommands"; //$NON-NLS-1$

	/**
	 * Properties - Attribute key for the delay to wait for the connection to be established.  When the debugger
	 * initially connects, we need to wait <b>delay</b> seconds before performing any target initialization.
	 */
	static final String ATTR_DELAY = "org.eclipse.cdt.debug.gdbjtag.core.delay"; //$NON-NLS-1$

	/**
	 * Properties - Attribute key for resetting target when connecting.
	 */
	static final String ATTR_DO_RESET = "org.eclipse.cdt.debug.gdbjtag.core.doReset"; //$NON-NLS-1$

	/**
	 * Properties - Attribute key for halting target when connecting.  This attribute is ignored if <i>doReset</i> is <tt>true</tt>.
	 */
	static final String ATTR_DO_HALT = "org.eclipse.cdt.debug.gdbjtag.core.doHalt"; //$NON-NLS-1$

	/**
	 * Properties - Attribute key for loading of image for debug session. True if the user wants to automatically load the image.
	 */
	static final String ATTR_LOAD_IMAGE = "org.eclipse.cdt.debug.gdbjtag.core.loadImage"; //$NON-NLS-1$

	/**
	 * Properties - Attribute key for loading of symbols for debug session. True if the user wants to automatically load the symbols.
	 */
	static final String ATTR_LOAD_SYMBOLS = "org.eclipse.cdt.debug.gdbjtag.core.loadSymbols"; //$NON-NLS-1$

	/**
	 * Properties - Attribute key for setting the PC register for debug session.  True if the user wants to have the program counter register set.
	 */
	static final String ATTR_SET_PC_REGISTER = "org.eclipse.cdt.debug.gdbjtag.core.setPcRegister"; //$NON-NLS-1$

	/**
	 * Properties - Attribute key for setting the stop break point for debug session. True if the user wants to automatically specify a stop at location of the debugged
     * program.  If true, the debugged program will stop at the beginning of this location.
	 */
	static final String ATTR_SET_STOP_AT = "org.eclipse.cdt.debug.gdbjtag.core.setStopAt"; //$NON-NLS-1$

	/**
	 * Properties - Attribute key for starting the debug session. True if the user wants to start the debugged program.
	 */
	static final String ATTR_SET_RESUME = "org.eclipse.cdt.debug.gdbjtag.core.setResume"; //$NON-NLS-1$

	/**
	 * Properties - Attribute key for the run commands when starting the debug session. These commands are executed with respect to the selection in the 
	 * <tt>runCommandsLocation</tt> attribute with default to be <b>after</b> downloading the application.
	 */
	static final String ATTR_RUN_COMMANDS = "org.eclipse.cdt.debug.gdbjtag.core.runCommands"; //$NON-NLS-1$

	/**
	 * Properties - Attribute key of the IP address and the port number of the target.
	 */
	static final String ATTR_CONNECTION = "org.eclipse.cdt.debug.gdbjtag.core.connection"; //$NON-NLS-1$

	/**
	 * Properties - Attribute key for using use automatic default project binary for target image download. True if the user wants to use the default executable project binary.
	 * @see IDebugLaunchConfigurationConstants#ATTR_USE_FILE_FOR_IMAGE
	 */
	static final String ATTR_USE_PROJ_BINARY_FOR_IMAGE = "org.eclipse.cdt.debug.gdbjtag.core.useProjBinaryForImage"; //$NON-NLS-1$

	/**
	 * Properties - Attribute key for using path to a file for target image download.
	 * @see IDebugLaunchConfigurationConstants#ATTR_USE_PROJ_BINARY_FOR_IMAGE
	 */
	static final String ATTR_USE_FILE_FOR_IMAGE = "org.eclipse.cdt.debug.gdbjtag.core.useFileForImage"; //$NON-NLS-1$

	/**
	 * Properties - Attribute key for using use automatic default project binary for target image symbols download. True if the user wants to use the default executable project binary.
	 * @see IDebugLaunchConfigurationConstants#ATTR_USE_FILE_FOR_SYMBOLS
	 */
	static final String ATTR_USE_PROJ_BINARY_FOR_SYMBOLS = "org.eclipse.cdt.debug.gdbjtag.core.useProjBinaryForSymbols"; //$NON-NLS-1$

	/**
	 * Properties - Attribute key for using path to a file for target image symbols download.
	 * @see IDebugLaunchConfigurationConstants#ATTR_USE_PROJ_BINARY_FOR_SYMBOLS
	 */
	static final String ATTR_USE_FILE_FOR_SYMBOLS = "org.eclipse.cdt.debug.gdbjtag.core.useFileForSymbols"; //$NON-NLS-1$

	/**
	 * Properties - Attribute key for offsetting target image download.
	 */
	static final String ATTR_IMAGE_OFFSET = "org.eclipse.cdt.debug.gdbjtag.core.imageOffset"; //$NON-NLS-1$

	/**
	 * Properties - Attribute key for offsetting target symbols download.
	 */
	static final String ATTR_SYMBOLS_OFFSET = "org.eclipse.cdt.debug.gdbjtag.core.symbolsOffset"; //$NON-NLS-1$

	/**
	 * Properties - Attribute key for file name of target image download.
	 */
	static final String ATTR_IMAGE_FILE_NAME = "org.eclipse.cdt.debug.gdbjtag.core.imageFileName"; //$NON-NLS-1$

	/**
	 * Properties - Attribute key for file name of target symbols download.
	 */
	static final String ATTR_SYMBOLS_FILE_NAME = "org.eclipse.cdt.debug.gdbjtag.core.symbolsFileName"; //$NON-NLS-1$

	/**
	 * Properties - Attribute key for PC register. 
	 */
	static final String ATTR_PC_REGISTER = "org.eclipse.cdt.debug.gdbjtag.core.pcRegister"; //$NON-NLS-1$

	/**
	 * Properties - Attribute key for the location where the debugged program is stopped.
	 */
	static final String ATTR_STOP_AT = "org.eclipse.cdt.debug.gdbjtag.core.stopAt"; //$NON-NLS-1$

	/**
	 * Properties - Default value for no reset when connecting.
	 */
	static final boolean DEFAULT_DO_RESET = false;

	/**
	 * Properties - Default value for no halting when connecting.
	 */
	static final boolean DEFAULT_DO_HALT = false;

	/**
	 * Properties - Default value of delay to wait for when connecting.
	 */
	static final int DEFAULT_DELAY = 3;

	/**
	 * Properties - Default value for the debug session. By default the userFile will be loaded on the board. 
	 */
	static final boolean DEFAULT_LOAD_IMAGE = true;

	/**
	 * Properties - Default value for the debug session. By default the userFile symbols will be loaded on the board. 
	 */
	static final boolean DEFAULT_LOAD_SYMBOLS = true;
	
	/**
	 * Properties - Default value for the debug session. By default the PC register is NOT set.
	 */

	static final boolean DEFAULT_SET_PC_REGISTER = false;

	/**
	 * Properties - Default value for the debug session. By default the stopAt location is checked.
	 */
	static final boolean DEFAULT_SET_STOP_AT = true;

	/**
	 * Properties - Default value for the debug session. By default the application is started when paused at the beginning.
	 */
	static final boolean DEFAULT_SET_RESUME = true;

	/**
	 * Properties - Default value whether to use the automatic default run commands.  True if we wish to use the automatically generated default
     * run commands for the remote target debug session.
	 */
	static final boolean DEFAULT_USE_DEFAULT_RUN = true;

	/**
	 * Properties - Default value for the server URL (IP address and port number).
	 */
	static final String DEFAULT_CONNECTION = "unspecified-ip-address:unspecified-port-number"; //$NON-NLS-1$

	/**
	 * Properties - Default commands when connected to the debug session. By default the board is halted, and reset.
	 */
	static final String DEFAULT_INIT_COMMANDS = "monitor reset halt"; //$NON-NLS-1$

	/**
	 * Properties - Default value for the file name of target image download.
	 */
	static final String DEFAULT_IMAGE_FILE_NAME = DEFAULT_EMPTY;

	/**
	 * Properties - Default value for the file name of target symbols download.
	 */
	static final String DEFAULT_SYMBOLS_FILE_NAME = DEFAULT_EMPTY;

	/**
	 * Properties - Default commands when starting the debug session. By default they are empty.
	 */
	static final String DEFAULT_RUN_COMMANDS = DEFAULT_EMPTY;

	/**
	 * Properties - Default value for boolean use automatic default project binary for target image download. By default the executable project binary is used.
	 */
	static final boolean DEFAULT_USE_PROJ_BINARY_FOR_IMAGE = true;

	/**
	 * Properties - Default value for boolean use automatic default project binary for target image download. By default NOT using a specific file from file-system.
	 */
	static final boolean DEFAULT_USE_FILE_FOR_IMAGE = false;

	/**
	 * Properties - Default value for boolean use automatic default project binary for target image symbols download. By default the executable project binary is used.
	 */
	static final boolean DEFAULT_USE_PROJ_BINARY_FOR_SYMBOLS = true;

	/**
	 * Properties - Default value for boolean use automatic default project binary for target image symbols download. By default NOT using a specific file from file-system.
	 */
	static final boolean DEFAULT_USE_FILE_FOR_SYMBOLS = false;

	/**
	 * Properties - Default value for the offset for target file image download.
	 */
	static final String DEFAULT_IMAGE_OFFSET = DEFAULT_EMPTY;

	/**
	 * Properties - Default value for the offset for target symbols download.
	 */
	static final String DEFAULT_SYMBOLS_OFFSET = DEFAULT_EMPTY;

	/**
	 * Properties - Default value for the PC register location.
	 */
	static final String DEFAULT_PC_REGISTER = DEFAULT_EMPTY;

	/**
	 * Properties - Default stop location during the debug session.
	 */
	static final String DEFAULT_STOP_AT = "main"; //$NON-NLS-1$

	/**
	 * Properties - Default JTAG device.
	 */
	static final String DEFAULT_JTAG_DEVICE = DEFAULT_EMPTY;
}
