/* Stand-in for Eclipse CDT: one build configuration of a project (see CoreModel). */
package org.eclipse.cdt.core.settings.model;

public interface ICConfigurationDescription {

	String getId();

	ICProjectDescription getProjectDescription();
}
