/* Stand-in for Eclipse CDT: launch helpers. */
package org.eclipse.cdt.launch;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;

public class LaunchUtils {

	/** The project named by the configuration's CDT project attribute, or null when none is set. */
	public static IProject getProject(ILaunchConfiguration configuration) throws CoreException {
		String name = configuration.getAttribute("org.eclipse.cdt.launch.PROJECT_ATTR", ""); //$NON-NLS-1$ //$NON-NLS-2$
		return name.isEmpty() ? null : ResourcesPlugin.getWorkspace().getRoot().getProject(name);
	}
}
