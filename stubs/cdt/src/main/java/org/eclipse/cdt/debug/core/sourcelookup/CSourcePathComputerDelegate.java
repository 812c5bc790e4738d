/* Stand-in for Eclipse CDT: the default source path of a C/C++ launch, its project. */
package org.eclipse.cdt.debug.core.sourcelookup;

import org.eclipse.cdt.launch.LaunchUtils;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.sourcelookup.ISourceContainer;
import org.eclipse.debug.core.sourcelookup.ISourcePathComputerDelegate;
import org.eclipse.debug.core.sourcelookup.containers.ProjectSourceContainer;

/**
 * Returns one container, the launch's project searched together with its referenced projects, or
 * none when the project is null or does not exist.
 */
public class CSourcePathComputerDelegate implements ISourcePathComputerDelegate {

	@Override
	public ISourceContainer[] computeSourceContainers(ILaunchConfiguration configuration, IProgressMonitor monitor)
			throws CoreException {
		IProject project = LaunchUtils.getProject(configuration);
		if (project == null || !project.exists()) {
			return new ISourceContainer[0];
		}
		return new ISourceContainer[] { new ProjectSourceContainer(project, true) };
	}
}
