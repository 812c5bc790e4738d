/* Stand-in for Eclipse CDT: the build configurations of a project (see CoreModel). */
package org.eclipse.cdt.core.settings.model;

import org.eclipse.core.resources.IProject;

public interface ICProjectDescription {

	IProject getProject();

	ICConfigurationDescription getConfigurationById(String id);

	ICConfigurationDescription getActiveConfiguration();
}
