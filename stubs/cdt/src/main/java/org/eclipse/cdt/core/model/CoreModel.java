/*
 * Stand-in for Eclipse CDT: the C model, reduced to C projects and their build configurations.
 * The configurations are kept in the project's preferences (node "org.eclipse.cdt.core"):
 * "configurations" = comma-separated ids (default: one configuration "Debug"),
 * "activeConfiguration" = id (default: the first).
 */
package org.eclipse.cdt.core.model;

import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;

public class CoreModel {

	private static final CoreModel INSTANCE = new CoreModel();

	public static CoreModel getDefault() {
		return INSTANCE;
	}

	/** Any accessible project is taken as a C/C++ project. */
	public ICProject create(IProject project) {
		if (project == null) {
			return null;
		}
		return new ICProject() {
			@Override
			public IProject getProject() {
				return project;
			}

			@Override
			public boolean exists() {
				return project.isAccessible();
			}
		};
	}

	/** The project's build configurations, or null when the project is not open. */
	public ICProjectDescription getProjectDescription(IProject project, boolean write) {
		if (project == null || !project.isAccessible()) {
			return null;
		}
		IEclipsePreferences node = new ProjectScope(project).getNode("org.eclipse.cdt.core"); //$NON-NLS-1$
		String[] ids = node.get("configurations", "Debug").split(","); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		ICConfigurationDescription[] configs = new ICConfigurationDescription[ids.length];
		ICProjectDescription description = new ICProjectDescription() {
			@Override
			public IProject getProject() {
				return project;
			}

			@Override
			public ICConfigurationDescription getConfigurationById(String id) {
				for (ICConfigurationDescription config : configs) {
					if (config.getId().equals(id)) {
						return config;
					}
				}
				return null;
			}

			@Override
			public ICConfigurationDescription getActiveConfiguration() {
				ICConfigurationDescription active = getConfigurationById(node.get("activeConfiguration", "")); //$NON-NLS-1$ //$NON-NLS-2$
				return active != null ? active : configs[0];
			}
		};
		for (int i = 0; i < ids.length; i++) {
			String id = ids[i].trim();
			configs[i] = new ICConfigurationDescription() {
				@Override
				public String getId() {
					return id;
				}

				@Override
				public ICProjectDescription getProjectDescription() {
					return description;
				}
			};
		}
		return description;
	}
}
