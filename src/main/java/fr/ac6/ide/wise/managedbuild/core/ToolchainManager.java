package fr.ac6.ide.wise.managedbuild.core;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;

/**
 * The board, SoC and series chosen for the build configurations of a project, kept in the project's
 * settings (.settings/fr.ac6.ide.wise.managedbuild.core.prefs): keys &lt;configId&gt;.board,
 * &lt;configId&gt;.soc and &lt;configId&gt;.series.
 */
public class ToolchainManager {

	private static final String QUALIFIER = "fr.ac6.ide.wise.managedbuild.core"; //$NON-NLS-1$

	public static String getBoardName(IProject project, String configId) throws BuildException {
		return get(project, configId, "board"); //$NON-NLS-1$
	}

	public static String getSocName(IProject project, String configId) throws BuildException {
		return get(project, configId, "soc"); //$NON-NLS-1$
	}

	public static String getSeriesName(IProject project, String configId) throws BuildException {
		return get(project, configId, "series"); //$NON-NLS-1$
	}

	/**
	 * @param configId
	 *            the build configuration id, empty for the active one
	 * @return the value of the key for the build configuration, or null
	 */
	private static String get(IProject project, String configId, String key) throws BuildException {
		if (configId.isEmpty()) {
			ICProjectDescription description = CoreModel.getDefault().getProjectDescription(project, false);
			if (description == null) {
				throw new BuildException("No build configuration in " + project.getName()); //$NON-NLS-1$
			}
			configId = description.getActiveConfiguration().getId();
		}
		return new ProjectScope(project).getNode(QUALIFIER).get(configId + "." + key, null); //$NON-NLS-1$
	}
}
