/* Stand-in for Eclipse CDT: a C/C++ project, here any workspace project. */
package org.eclipse.cdt.core.model;

import org.eclipse.core.resources.IProject;

public interface ICProject {

	IProject getProject();

	boolean exists();
}
