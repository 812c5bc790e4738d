/* Stand-in for Eclipse CDT: activator of the CDT stand-in bundle. */
package org.eclipse.cdt.dsf.internal.ui;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class DsfUIPlugin extends AbstractUIPlugin {

	private static BundleContext bundleContext;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		bundleContext = context;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		bundleContext = null;
		super.stop(context);
	}

	public static BundleContext getBundleContext() {
		return bundleContext;
	}
}
