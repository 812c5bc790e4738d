/* Stand-in for Eclipse CDT: a JTAG device, giving the GDB commands that connect, reset and halt, and stop at a location. */
package org.eclipse.cdt.debug.gdbjtag.core.jtagdevice;

import java.util.Collection;

public class DefaultGDBJtagDeviceImpl {

	protected void addCmd(Collection<String> commands, String cmd) {
		commands.add(cmd);
	}

	public void doRemote(String ip, int port, Collection<String> commands) {
		addCmd(commands, "-target-select remote " + ip + ':' + port); //$NON-NLS-1$
	}

	public void doResetAndHalt(Collection<String> commands) {
		addCmd(commands, "monitor reset"); //$NON-NLS-1$
		addCmd(commands, "monitor halt"); //$NON-NLS-1$
	}

	public void doStopAt(String stopAt, Collection<String> commands) {
		addCmd(commands, "-break-insert -t " + stopAt); //$NON-NLS-1$
	}
}
