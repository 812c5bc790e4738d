/* Stand-in for Eclipse CDT: the JTAG devices read from the extension point org.eclipse.cdt.debug.gdbjtag.core.JTagDevice. */
package org.eclipse.cdt.debug.gdbjtag.core.jtagdevice;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * Reads the device elements once, on the first getInstance(); an id or name that no device has
 * gives null.
 */
public class GDBJtagDeviceContributionFactory {

	private static GDBJtagDeviceContributionFactory fgInstance;
	private final List<GDBJtagDeviceContribution> fDevices = new ArrayList<>();

	private GDBJtagDeviceContributionFactory() {
		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.cdt.debug.gdbjtag.core.JTagDevice")) { //$NON-NLS-1$
			if ("device".equals(e.getName())) { //$NON-NLS-1$
				fDevices.add(new GDBJtagDeviceContribution(e));
			}
		}
	}

	public static synchronized GDBJtagDeviceContributionFactory getInstance() {
		if (fgInstance == null) {
			fgInstance = new GDBJtagDeviceContributionFactory();
		}
		return fgInstance;
	}

	public GDBJtagDeviceContribution findByDeviceId(String id) {
		return fDevices.stream().filter(d -> d.getDeviceId().equals(id)).findFirst().orElse(null);
	}

	public GDBJtagDeviceContribution findByDeviceName(String name) {
		return fDevices.stream().filter(d -> d.getDeviceName().equals(name)).findFirst().orElse(null);
	}
}
