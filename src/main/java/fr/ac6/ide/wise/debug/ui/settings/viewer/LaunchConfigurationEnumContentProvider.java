package fr.ac6.ide.wise.debug.ui.settings.viewer;

import org.eclipse.jface.viewers.ArrayContentProvider;

/**
 * The content provider class is responsible for providing objects to the viewer so that it can
 * display them.
 */
public class LaunchConfigurationEnumContentProvider extends ArrayContentProvider {

}
