package fr.ac6.ide.wise.debug;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle.
 */
public class WiSEDebugPlugin extends AbstractUIPlugin {

	/**
	 * The plug-in id, the bundle's symbolic name.
	 */
	private static final String PLUGIN_ID = "fr.ac6.ide.wise.debug"; //$NON-NLS-1$

	private static WiSEDebugPlugin plugin;

	private static BundleContext fContext;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
		fContext = context;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		fContext = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance, or <code>null</code> when the plug-in is not started.
	 */
	public static WiSEDebugPlugin getDefault() {
		return plugin;
	}

	/**
	 * Returns the context of the started bundle.
	 */
	public static BundleContext getBundleContext() {
		return fContext;
	}

	/**
	 * Returns the plug-in id; usable before the plug-in is started.
	 */
	public static String getUniqueIdentifier() {
		return PLUGIN_ID;
	}

	/**
	 * Logs an error into the platform log.
	 */
	public static void log(String message, Throwable e) {
		Platform.getLog(WiSEDebugPlugin.class).log(new Status(IStatus.ERROR, PLUGIN_ID, message, e));
	}

	/**
	 * Returns the image descriptor of a file of this bundle, given by its path relative to the
	 * bundle root, or <code>null</code> when it is not found.
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}
}
