/*
 * Builds and runs OpenOCD command lines from the attributes of an Eclipse launch configuration.
 * getGenericCommandLineArray, getServerCommandLineArray and getProgrammerCommandLineArray each
 * start from getCommandName, then add the search directories from getParentScriptDirPaths as "-s"
 * options, then add scripts and "-c" commands. The string forms join an array through
 * getCommandLine, and the array builders log a CoreException and return whatever they had built so
 * far. getCommandVersion and discoverProbesSerial start external processes and parse their text
 * output: a version number in the first case, tab-separated probe entries in the second. The
 * remaining getters read one attribute each, fill in defaults, and map empty or "auto" values to
 * null.
 */
package fr.ac6.ide.wise.debug.openocd;

import fr.ac6.ide.wise.core.target.ISeries;
import fr.ac6.ide.wise.core.target.ISoc;
import fr.ac6.ide.wise.core.target.TargetManager;
import fr.ac6.ide.wise.debug.IDebugLaunchConfigurationConstants;
import fr.ac6.ide.wise.debug.WiSEDebugPlugin;
import fr.ac6.ide.wise.debug.utils.DebugUtils;
import fr.ac6.ide.wise.utils.CommandLineUtils;
import fr.ac6.ide.wise.utils.SystemUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.core.model.ICProject;
import org.eclipse.cdt.core.parser.util.StringUtil;
import org.eclipse.cdt.debug.core.CDebugUtils;
import org.eclipse.cdt.utils.spawner.ProcessFactory;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.ILaunchConfiguration;

public class OpenOCDUtils {

	/** <code>" "</code> */
	private static final String EMPTY_SPACE = " ";
	/** <code>"\""</code> */
	private static final String DOUBLE_QUOTE = "\"";
	/** <code>" "</code> */
	private static final String CMD_SEPARATOR = " ";

	public OpenOCDUtils() {
	}


	/**
	 * Reads the DEBUG_SERVER attribute, which defaults to "openocd". Eclipse string variables in
	 * it are then expanded, and a substitution failure surfaces as CoreException.
	 */
	public static String getCommandName(ILaunchConfiguration configuration) throws CoreException {
		String fullCommand = configuration.getAttribute("fr.ac6.ide.wise.debug.DEBUG_SERVER", "openocd");
		fullCommand = VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(fullCommand);
		return fullCommand;
	}
	
	/**
	 * Runs "<openocdPath> --version" and returns the parsed version. It throws DebugException with
	 * code 5012 when no version can be found or the process cannot be read.
	 */
	public static String getCommandVersion(String openocdPath, String[] launchEnvironment) throws CoreException {
		Objects.requireNonNull(openocdPath, "openocdPath");
		Objects.requireNonNull(launchEnvironment, "launchEnvironment");
		
		// One argument for the path, which may hold spaces
		String[] args = new String[] { openocdPath, "--version" };
		Process process = null;
		Job timeoutJob = null;

		try {

			process = ProcessFactory.getFactory().exec(args, launchEnvironment);

			final Process finalProc = process;
			// Only this system job's timer bounds the blocking read below. If the process never
			// exits, destroying it after 10 seconds closes its streams so readStream returns.
			timeoutJob = new Job("OpenOCD version timeout job") { //$NON-NLS-1$
				{
					setSystem(true);
				}

				/**
				 * Destroys the version process after a timeout
				 */
				@Override
				protected IStatus run(IProgressMonitor monitor) {
					finalProc.destroy();
					return Status.OK_STATUS;
				}
			};
			timeoutJob.schedule(10000);

			// The version is read from the error stream
			String streamOutput = readStream(process.getErrorStream());
			String openocdVersion = getOpenOCDVersionFromText(streamOutput);

			if (openocdVersion == null || openocdVersion.isEmpty()) {
				Exception detailedException = null;
				// Error output that has text but no version is attached to the thrown exception so
				// the user sees what OpenOCD printed. Standard output is only read when the error
				// stream was empty.
				if (!streamOutput.isEmpty()) {
					detailedException = new Exception("Unexpected output format: \n\n" + streamOutput); //$NON-NLS-1$
				} else {
					// Try to explain what went wrong since the version number could not to be determined, with the input
					// stream
					streamOutput = readStream(process.getInputStream());
					if (!streamOutput.isEmpty()) {
						detailedException = new Exception(streamOutput);
					}
				}

				throw new DebugException(new Status(IStatus.ERROR, "fr.ac6.ide.wise.debug",
						5012,
						"Could not determine OpenOCD version using command: " + StringUtil.join(args, CMD_SEPARATOR), //$NON-NLS-1$
						detailedException));
			}

			return openocdVersion;
			
		} 
		catch (IOException e) {
			throw new DebugException(new Status(IStatus.ERROR, "fr.ac6.ide.wise.debug",
					5012, "Error with command: " //$NON-NLS-1$
							+ StringUtil.join(args, " "), //$NON-NLS-1$
					e));
		} 
		finally {
			// Kill the version timeout job if it is running
			if (timeoutJob != null) {
				timeoutJob.cancel();
			}
			if (process != null) {
				process.destroy();
			}
		}
	}

	/**
	 * Parses text to get the OpenOCD version
	 * 
	 * @param versionOutput text containing the openocd version number
	 * @return openocd version number as a string. Empty string if version was not found
	 */
	public static String getOpenOCDVersionFromText(String versionOutput) {
		String version = ""; //$NON-NLS-1$
		Pattern pattern = Pattern.compile("Debugger ([0-9]+([.][0-9]+)+)", //$NON-NLS-1$
				Pattern.MULTILINE);
		// MULTILINE does not change this pattern because it has no anchors. find() scans the whole
		// text and takes the first match.
		Matcher matcher = pattern.matcher(versionOutput);
		if (matcher.find()) {
			version = matcher.group(1);
		}
		return version;
	}

	/**
	 * <p>
	 * Reads the stream and returns its content as a String.
	 * </p>
	 * <p>
	 * Note there is no charset configuration used.
	 * </p>
	 * 
	 * @param stream data to read
	 * @return the data
	 * @throws IOException if there is a problem reading the data
	 */
	private static String readStream(InputStream stream) throws IOException {
		StringBuilder cmdOutput = new StringBuilder(200);

		try {

			Reader streamReader = new InputStreamReader(stream);
			BufferedReader reader = new BufferedReader(streamReader);

			String line = null;

			while ((line = reader.readLine()) != null) {
				cmdOutput.append(line);
				cmdOutput.append('\n');
			}

			return cmdOutput.toString();

		} finally {
			// The stream is closed here, so callers must not reuse it. A failure while closing is
			// dropped so that it cannot hide the read result or the original exception.
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					// ignore failure to close
				}
			}
		}
	}

	
	
	/**
	 * Joins arguments with single spaces and wraps any part containing a space in double quotes.
	 * For example, {"openocd", "-s", "C:/My Dir"} becomes: openocd -s "C:/My Dir". The final trim
	 * removes the trailing separator.
	 */
	private static String getCommandLine(String[] cmdLineArray) {

		StringBuilder builder = new StringBuilder();

		for (String cmdPart : cmdLineArray) {
			boolean hasEmptySpace = false;

			if (cmdPart.contains(EMPTY_SPACE)) {
				hasEmptySpace = true;
			}

			if (hasEmptySpace) {
				builder.append(DOUBLE_QUOTE);
			}

			builder.append(cmdPart);

			if (hasEmptySpace) {
				builder.append(DOUBLE_QUOTE);
			}

			builder.append(CMD_SEPARATOR);
		}

		return builder.toString().trim();
		
	}


	public static String getServerCommandLine(ILaunchConfiguration configuration) {
		return getCommandLine(getServerCommandLineArray(configuration));
	}


	public static String getProgrammerCommandLine(ILaunchConfiguration configuration) {
		return getCommandLine(getProgrammerCommandLineArray(configuration));
	}
	
	/**
	 * Builds "lsprobe -m -D <probe>" and returns null for a null configuration or an empty probe
	 * name. If reading the attribute throws, only "lsprobe -m" is returned.
	 */
	public static String[] getLsProbeCommandLineArray(ILaunchConfiguration configuration) {
		if (configuration == null) {
			return null;
		}

		List<String> commandLineList = new ArrayList<String>();
		try {
			commandLineList.add("lsprobe");
			commandLineList.add("-m");

			String probeName = configuration.getAttribute("fr.ac6.ide.wise.debug.DEBUG_PROBE", "stlink");
			if (probeName == null || probeName.length() == 0) {
				return null;
			}

			commandLineList.add("-D");
			commandLineList.add(probeName);
			
		} catch (CoreException e) {
			WiSEDebugPlugin.log("Could not get Lsprobe Command", e);
		}
		
		return commandLineList.toArray(new String[0]);
	}
	
	/**
	 * Runs lsprobe and maps the text before the first tab of each line to the text after it. Lines
	 * without a tab are skipped, and a repeated label keeps its last value.
	 */
	public static Map<String, String> discoverProbesSerial(ILaunchConfiguration configuration) throws CoreException, IOException, InterruptedException {
		Map<String, String> mapSerial = new HashMap<>();
		String[] lsProbeCmd = getLsProbeCommandLineArray(configuration);
		if(lsProbeCmd != null) {
			// A null directory lets the process start in the current working directory when no GDB
			// working directory is set.
			File dir = null;
			IPath path = DebugUtils.getGdbWorkingDirectory(configuration);
			if (path != null) {
				dir = new File(path.toOSString());
			} 
			

			Process lsProbeProc = DebugUtils.exec(lsProbeCmd, DebugUtils.getLaunchEnvironment(configuration), dir);
			
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(lsProbeProc.getInputStream()));

			String line = null;
			
			// All output is read before waitFor, so the process cannot stall on a full pipe while
			// this method waits for it to exit.
			while ((line = reader.readLine()) != null) {
				if(line.contains("\t")) {
					System.out.println(line);
					String label = line.split("\t")[0];
					String value = line.split("\t")[1];
					mapSerial.put(label, value);
				}
			}

			// wait for lsprobe to exit
			lsProbeProc.waitFor();
	
			lsProbeProc.destroy();
		
		}
		return mapSerial;
	}
	
	/**
	 * Gets the generic OpenOCD command line as a String array 	
	 * 
	 * @param configuration The launch configuration
	 * @return The command line as a String array
	 */
	public static String[] getGenericCommandLineArray(ILaunchConfiguration configuration) {
		// The argument order matters: the serial id variable is set before the interface and
		// target scripts that may read it, and the "-s" directories come before the "-f" scripts
		// that are looked up in them.
		List<String> commandLineList = new ArrayList<String>();
		try {
			String openocdCmd = getCommandName(configuration);
			
			if (openocdCmd == null || openocdCmd.length() == 0) {
				return null;
			}
			commandLineList.add(openocdCmd);

			//Add optional serial id
			String serialNum = getDebugSerialNumber(configuration);
			if (!(serialNum == null || serialNum.isEmpty())) {
				commandLineList.add("-c");
				commandLineList.add("set INTERFACE_SERIAL_ID " + serialNum);
			}

			for (String dirPath : getParentScriptDirPaths(configuration)) {
				commandLineList.add("-s");
				commandLineList.add(dirPath);
			}
			String interfaceScript = getInterfaceScript(configuration);
			
			// An unknown probe name gives no interface script, and the whole command is then null.
			// The target script has a fallback, so the check below does not reject it on that
			// ground.
			if (interfaceScript == null || interfaceScript.length() == 0) {
				return null;
			}
			commandLineList.add("-f");
			commandLineList.add(interfaceScript);
			
			String targetScript = getTargetScript(configuration);
			
			if (targetScript == null || targetScript.length() == 0) {
				return null;
			}
			commandLineList.add("-f");
			commandLineList.add(targetScript);

			//Disable openocd default ports
			commandLineList.add("-c");
			commandLineList.add("gdb_port disabled");
			
			commandLineList.add("-c");
			commandLineList.add("tcl_port disabled");
			
			commandLineList.add("-c");
			// On Windows, telnet stays open on port 4445; on other systems every default port is
			// disabled.
			if (SystemUtils.isWindows()) {
				commandLineList.add("telnet_port 4445");
			} else {
				commandLineList.add("telnet_port disabled");
			}
			
		} catch (CoreException e) {
			WiSEDebugPlugin.log("Could not get OpenOCD Command", e);
		}
		
		return commandLineList.toArray(new String[0]);
	}

	/**
	 * Gets OpenOCD command line as a String array 	
	 * 
	 * @param configuration The launch configuration
	 * @return The command line as a String array
	 */
	public static String[] getServerCommandLineArray(ILaunchConfiguration configuration) {
		// The server loads the "<configuration name>.cfg" script through the search directories
		// and listens for GDB on the configured port. Extra user flags go last, after being split
		// by CommandLineUtils.argumentsToArray.
		List<String> commandLineList = new ArrayList<String>();
		try {
			String openocdCmd = getCommandName(configuration);
			
			if (openocdCmd == null || openocdCmd.length() == 0) {
				return null;
			}
			commandLineList.add(openocdCmd);

			for (String dirPath : getParentScriptDirPaths(configuration)) {
				commandLineList.add("-s");
				commandLineList.add(dirPath);
			}

			// Add config script
			commandLineList.add("-f");
			commandLineList.add(getConfigScriptName(configuration));

			// Add openocd port
			commandLineList.add("-c");
			// The port attribute is an int that falls back to DEFAULT_PORT_NUMBER, giving for
			// example "gdb_port 3333".
			commandLineList.add("gdb_port " + Integer.toString(configuration.getAttribute("org.eclipse.cdt.debug.gdbjtag.core.portNumber", IDebugLaunchConfigurationConstants.DEFAULT_PORT_NUMBER)));
			
			commandLineList.add("-c");
			commandLineList.add("tcl_port disabled");
			
			commandLineList.add("-c");
			commandLineList.add("telnet_port disabled");

			String otherFlags = configuration.getAttribute("fr.ac6.ide.wise.debug.OTHER_FLAGS", "");
			if (!(otherFlags == null || otherFlags.isEmpty())) {
				for (String flag : CommandLineUtils.argumentsToArray(otherFlags)) {
					commandLineList.add(flag);
				}
			}
				
		} catch (CoreException e) {
			WiSEDebugPlugin.log("Could not get OpenOCD Command", e);
		}
		
		return commandLineList.toArray(new String[0]);
	}
	
	
	/**
	 * Gets OpenOCD command line as a String array 	
	 * 
	 * @param configuration The launch configuration
	 * @return The command line as a String array
	 */
	public static String[] getProgrammerCommandLineArray(ILaunchConfiguration configuration) {
		// Produces a single OpenOCD call whose "-c" argument is "program <image> verify reset exit
		// ". That one command writes the image, checks it, resets the target and quits.
		List<String> commandLineList = new ArrayList<String>();
		try {
			@SuppressWarnings("deprecation")
			ICProject cproject = CDebugUtils.getCProject(configuration);
			IProject project = cproject.getProject();
			String openocdCmd = getCommandName(configuration);
			IPath programPath = CDebugUtils.getProgramPath(configuration);
			// The image is resolved before the command-name check, so any project or program path
			// lookup happens even when the command is then rejected.
			IPath imagePath = getImagePath(project, programPath);
			
			if (openocdCmd == null || openocdCmd.length() == 0) {
				return null;
			}
			commandLineList.add(openocdCmd);

			for (String dirPath : getParentScriptDirPaths(configuration)) {
				commandLineList.add("-s");
				commandLineList.add(dirPath);
			}

			// Add config script
			commandLineList.add("-f");
			commandLineList.add(getConfigScriptName(configuration));

			// Add programmer options
			commandLineList.add("-c");
			// The image path uses the portable form with '/' separators and is passed through
			// CommandLineUtils.argPathUnderArg because it sits inside a larger argument.
			String cmd = "program " 
						  + CommandLineUtils.argPathUnderArg(imagePath.toPortableString()) + " "
						  + "verify " 
						  + "reset " 
						  + "exit ";
			commandLineList.add(cmd);
		
		} catch (CoreException e) {
			WiSEDebugPlugin.log("Could not get OpenOCD Command", e);
		}
		
		return commandLineList.toArray(new String[0]);
	}
	
	
	/**
	 * Prefers a .hex file next to the program when the project contains one. For example,
	 * Debug/app.elf becomes Debug/app.hex if that file exists, and Debug/app.elf is kept
	 * otherwise. The check is made through project.getFile, so the path is taken relative to the
	 * project.
	 */
	private static IPath getImagePath(IProject project, IPath programPath) {
		IPath progName = programPath.removeFileExtension();
		IPath imagePath = progName.addFileExtension("hex");
		
		if (project.getFile(imagePath).exists()) {
			return imagePath;
		}
		else {
			return programPath;
		}
	}


	/**
	 * Order sets the search priority: the series openocd folder first, then the project directory,
	 * then OPENOCD_SCRIPTS_PATH. Either of the last two is left out if the environment lacks it.
	 */
	public static List<String> getParentScriptDirPaths(ILaunchConfiguration configuration) throws CoreException {
		List<String> list = new ArrayList<String>();
		// With no launch environment map the list stays empty, and no "-s" options are added.
		Map<String, String> envMap = DebugUtils.getLaunchEnvironmentMap(configuration);
		if (envMap != null) {
			String projDirPath = envMap.get("ProjDirPath");
			String openScriptsPath = envMap.get("OPENOCD_SCRIPTS_PATH");
			
			//Add scripts for series if defined
			String seriesName = configuration.getAttribute("fr.ac6.ide.wise.debug.SERIES", "");
			if (!(seriesName == null || seriesName.isEmpty())) {
				ISeries series = TargetManager.getDefault().getSeriesFromName(seriesName);
				// The series folder is only added when the series has an origin, a source folder
				// and an existing "openocd" subfolder. Each of these checks can drop it silently.
				if (series != null && series.from() != null) {
					File srcDefFolder = TargetManager.getTargetSourceFolder(series);
					if (srcDefFolder != null) {
						File openocdExternalFolder = new File(srcDefFolder, "openocd");
						if (openocdExternalFolder.exists()) {
							list.add(openocdExternalFolder.getAbsolutePath());
						}
					}
				}
			}
			
			if (projDirPath != null) {
				list.add(projDirPath);
			}
			if (openScriptsPath != null) {
				list.add(openScriptsPath);
			}
		}
		return list;
	}


	public static String getInterfaceScript(ILaunchConfiguration configuration) throws CoreException {
		// Maps the three supported probe names to their interface scripts. Any other name returns
		// null, which makes getGenericCommandLineArray return null.
		String probeName = configuration.getAttribute("fr.ac6.ide.wise.debug.DEBUG_PROBE", "stlink");
		switch (probeName) {
		case "stlink":
			return "interfaces/stlink-dap.cfg";
		case "cmsisdap":
			return "interfaces/cmsis-dap.cfg";
		case "jlink":
			return "interfaces/jlink.cfg";
		default:
			break;
		}
		return null; 
	}


	/**
	 * Uses the series' own OpenOCD script when the series attribute names a known series that
	 * defines one. An empty name, an unknown series or an empty script falls back to
	 * "series/bluenrg-x.cfg".
	 */
	public static String getTargetScript(ILaunchConfiguration configuration) throws CoreException {
		String seriesName = configuration.getAttribute("fr.ac6.ide.wise.debug.SERIES", "");
		if (!(seriesName == null || seriesName.isEmpty())) {
			
			ISeries series = TargetManager.getDefault().getSeriesFromName(seriesName);
			if (series != null) {
				String script = series.getOpenocd();
				if (!(script == null || script.isEmpty())) {
					return script;
				}
			}
		}
		
		return "series/bluenrg-x.cfg";
	}
	
	
	/**
	 * An empty board attribute is reported as null rather than "".
	 */
	public static String getBoardName(ILaunchConfiguration configuration) throws CoreException {
		String boardname = configuration.getAttribute("fr.ac6.ide.wise.debug.BOARD", "");
		if (!(boardname == null || boardname.isEmpty())) {
			return boardname;
		}

		return null;
	}

	/**
	 * Returns the id of the named series, or null when the attribute is empty or the name is not
	 * known to TargetManager.
	 */
	public static String getChipName(ILaunchConfiguration configuration) throws CoreException {
		String seriesName = configuration.getAttribute("fr.ac6.ide.wise.debug.SERIES", "");
		if (!(seriesName == null || seriesName.isEmpty())) {
			
			ISeries series = TargetManager.getDefault().getSeriesFromName(seriesName);
			if (series != null) {
				return series.getId();
			}
		}

		return null;
	}

	/**
	 * Looks up the SoC by name and returns its work area size. The result is null when the
	 * attribute is empty or the SoC is unknown.
	 */
	public static String getWorkareaSize(ILaunchConfiguration configuration) throws CoreException {
		String socName = configuration.getAttribute("fr.ac6.ide.wise.debug.SOC", "");
		if (!(socName == null || socName.isEmpty())) {
			
			ISoc soc = TargetManager.getDefault().getSocFromName(socName);
			if (soc != null) {
				return soc.getWorkAreaSize();
			}
		}

		return null;
	}


	public static String getDebugInterface(ILaunchConfiguration configuration) throws CoreException {
		return configuration.getAttribute("fr.ac6.ide.wise.debug.DEBUG_INTERFACE", "swd");
	}


	/**
	 * Returns "" when no serial is set. getGenericCommandLineArray then leaves out the "set
	 * INTERFACE_SERIAL_ID" command.
	 */
	public static String getDebugSerialNumber(ILaunchConfiguration configuration) throws CoreException {
		return configuration.getAttribute("fr.ac6.ide.wise.debug.DEBUG_SERIAL", "");
	}


	public static String getDebugFrequency(ILaunchConfiguration configuration) throws CoreException {
		return configuration.getAttribute("fr.ac6.ide.wise.debug.DEBUG_FREQUENCY", "1200");
	}


	public static String getResetMode(ILaunchConfiguration configuration) throws CoreException {
		return configuration.getAttribute("fr.ac6.ide.wise.debug.RESET_MODE", "soft");
	}


	/**
	 * Both "auto" and empty are returned as null, so callers only receive an explicit delay value.
	 */
	public static String getResetDelay(ILaunchConfiguration configuration) throws CoreException {
		String resetDelay = configuration.getAttribute("fr.ac6.ide.wise.debug.RESET_DELAY", "auto");
		
		if (resetDelay == null || resetDelay.isEmpty() || resetDelay.equals("auto")) {
			return null;
		}
		
		return resetDelay;
	}


	/**
	 * Follows the same rule as getResetDelay: "auto" or empty gives null.
	 */
	public static String getResetDuration(ILaunchConfiguration configuration) throws CoreException {
		String resetDuration = configuration.getAttribute("fr.ac6.ide.wise.debug.RESET_DURATION", "auto");
		
		if (resetDuration == null || resetDuration.isEmpty() || resetDuration.equals("auto")) {
			return null;
		}
		
		return resetDuration;
	}


	/**
	 * Returns null for every configuration.
	 */
	public static String getWatchdogMode(ILaunchConfiguration configuration) throws CoreException {
		return null;
	}


	/**
	 * The script name comes from the launch configuration name. For example, "MyApp Debug" gives
	 * "MyApp Debug.cfg", which getCommandLine would quote because it contains a space.
	 */
	public static String getConfigScriptName(ILaunchConfiguration configuration) throws CoreException {
		return configuration.getName() + ".cfg";
	}
	
	/**
	 * Reads the same attribute as getDebugSerialNumber but returns null instead of "" when it is
	 * unset.
	 */
	public static Object getProbeSerialId(ILaunchConfiguration configuration) throws CoreException {
		String serialId = configuration.getAttribute("fr.ac6.ide.wise.debug.DEBUG_SERIAL", ""); 
		if (serialId != null && !serialId.isEmpty()) {
			return serialId;
		}
		return null;
	}

}
