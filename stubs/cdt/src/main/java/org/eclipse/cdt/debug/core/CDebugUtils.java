/* Stand-in for Eclipse CDT: the C project and program of a launch configuration. */
package org.eclipse.cdt.debug.core;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.model.ICProject;
import org.eclipse.cdt.launch.LaunchUtils;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;

public class CDebugUtils {

	public static ICProject getCProject(ILaunchConfiguration configuration) throws CoreException {
		return CoreModel.getDefault().create(LaunchUtils.getProject(configuration));
	}

	/** The program attribute with its variables substituted, as written (relative paths are project-relative). */
	public static IPath getProgramPath(ILaunchConfiguration configuration) throws CoreException {
		String program = configuration.getAttribute("org.eclipse.cdt.launch.PROGRAM_NAME", ""); //$NON-NLS-1$ //$NON-NLS-2$
		return Path.fromOSString(VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(program));
	}
}
