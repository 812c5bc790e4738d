package fr.ac6.ide.wise.debug.ui.tabs;

import org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;

/**
 * The Class LaunchConfigurationTabGroup.
 */
public class LaunchConfigurationTabGroup extends AbstractLaunchConfigurationTabGroup {

	/**
	 * Creates the tabs.
	 *
	 * @param dialog
	 *            the dialog
	 * @param mode
	 *            the mode
	 */
	@Override
	public void createTabs(ILaunchConfigurationDialog dialog, String mode) {
		// The group creates no tabs itself: they are contributed through the launchConfigurationTabs
		// extension in plugin.xml.
		setTabs(new ILaunchConfigurationTab[0]);
	}
}
