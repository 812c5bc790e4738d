package fr.ac6.ide.wise.debug.ui.settings.viewer;

import fr.ac6.ide.wise.debug.ui.settings.ILaunchConfigurationEnum;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * The label provider class is responsible for providing the label for a specific object that eclipse
 * wants to display.
 */
public class LaunchConfigurationEnumLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		// Other element types get a null label, and LabelProvider does not fall back to
		// toString().
		if (element instanceof ILaunchConfigurationEnum) {
			ILaunchConfigurationEnum lcEnum = (ILaunchConfigurationEnum) element;
			return lcEnum.getDecorationLabel();
		} else {
			return null;
		}
	}
}
