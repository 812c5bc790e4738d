/* Stand-in for Eclipse CDT: one JTAG device declared on the extension point org.eclipse.cdt.debug.gdbjtag.core.JTagDevice. */
package org.eclipse.cdt.debug.gdbjtag.core.jtagdevice;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;

public class GDBJtagDeviceContribution {

	private final IConfigurationElement fElement;

	GDBJtagDeviceContribution(IConfigurationElement element) {
		fElement = element;
	}

	public String getDeviceId() {
		return fElement.getAttribute("id"); //$NON-NLS-1$
	}

	public String getDeviceName() {
		return fElement.getAttribute("name"); //$NON-NLS-1$
	}

	/** A new instance of the device's class. */
	public DefaultGDBJtagDeviceImpl getDevice() throws CoreException {
		return (DefaultGDBJtagDeviceImpl) fElement.createExecutableExtension("class"); //$NON-NLS-1$
	}
}
