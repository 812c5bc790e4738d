package fr.ac6.ide.wise.debug.utils;

import fr.ac6.ide.wise.core.target.IBoard;
import fr.ac6.ide.wise.core.target.TargetManager;
import fr.ac6.ide.wise.debug.ui.settings.DebugProbe;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.launch.LaunchUtils;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * Launch helpers: environment, working directory, processes and default probe of a launch
 * configuration.
 */
public class DebugUtils {

	private DebugUtils() {
	}

	/**
	 * Returns the launch environment of a build configuration as "NAME=value" entries.
	 * @see #getLaunchEnvironmentMap(ILaunchConfiguration)
	 */
	public static String[] getLaunchEnvironment(ICConfigurationDescription cfg) {
		return toArray(getEnvironmentMap(cfg));
	}

	/**
	 * Returns the launch environment of a launch configuration as "NAME=value" entries.
	 * @see #getLaunchEnvironmentMap(ILaunchConfiguration)
	 */
	public static String[] getLaunchEnvironment(ILaunchConfiguration configuration) throws CoreException {
		return toArray(getLaunchEnvironmentMap(configuration));
	}

	/**
	 * Returns the environment of this process plus the variables of the configuration's project
	 * and build configuration (the one the configuration names, else the active one):
	 * ProjDirPath (the project's folder).
	 */
	public static Map<String, String> getLaunchEnvironmentMap(ILaunchConfiguration configuration) throws CoreException {
		ICProjectDescription projDesc = CoreModel.getDefault().getProjectDescription(LaunchUtils.getProject(configuration), false);
		ICConfigurationDescription cfg = null;
		if (projDesc != null) {
			cfg = projDesc.getConfigurationById(configuration.getAttribute("org.eclipse.cdt.launch.PROJECT_BUILD_CONFIG_ID_ATTR", "")); //$NON-NLS-1$ //$NON-NLS-2$
			if (cfg == null) {
				cfg = projDesc.getActiveConfiguration();
			}
		}
		return getEnvironmentMap(cfg);
	}

	private static Map<String, String> getEnvironmentMap(ICConfigurationDescription cfg) {
		Map<String, String> env = new HashMap<>(System.getenv());
		if (cfg != null) {
			IProject project = cfg.getProjectDescription().getProject();
			if (project.getLocation() != null) {
				env.put("ProjDirPath", project.getLocation().toOSString()); //$NON-NLS-1$
			}
		}
		return env;
	}

	private static String[] toArray(Map<String, String> env) {
		String[] entries = new String[env.size()];
		int i = 0;
		for (Map.Entry<String, String> e : env.entrySet()) {
			entries[i++] = e.getKey() + '=' + e.getValue();
		}
		return entries;
	}

	/**
	 * Returns the working directory of the configuration (variables substituted) when set, else
	 * the folder of its project, else <code>null</code>.
	 */
	public static IPath getGdbWorkingDirectory(ILaunchConfiguration configuration) throws CoreException {
		String workingDir = configuration.getAttribute("org.eclipse.cdt.launch.WORKING_DIRECTORY", ""); //$NON-NLS-1$ //$NON-NLS-2$
		if (!workingDir.isEmpty()) {
			return new Path(VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(workingDir));
		}
		IProject project = LaunchUtils.getProject(configuration);
		return project != null ? project.getLocation() : null;
	}

	/**
	 * Starts the command with the given environment ("NAME=value" entries) in the given directory
	 * (<code>null</code>: the current one).
	 */
	public static Process exec(String[] command, String[] environment, File directory) throws IOException {
		return Runtime.getRuntime().exec(command, environment, directory);
	}

	/**
	 * Returns the debug probe of the configuration's board in the target database, or
	 * <code>null</code> when the board or its probe is unknown.
	 */
	public static DebugProbe getDefaultDebugDevice(ILaunchConfiguration configuration) throws CoreException {
		String boardName = configuration.getAttribute("fr.ac6.ide.wise.debug.BOARD", ""); //$NON-NLS-1$ //$NON-NLS-2$
		IBoard board = boardName.isEmpty() ? null : TargetManager.getDefault().getBoardFromName(boardName);
		return board != null ? DebugProbe.getElement(board.getProbe()) : null;
	}
}
