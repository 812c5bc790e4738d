/*
 * Supplies the GDB commands a JTAG launch sends to an OpenOCD server. Each override appends one
 * command string to the caller's collection through addCmd, so the order of calls sets the order
 * of the commands.
 */
package fr.ac6.ide.wise.debug.gdbjtag;

import java.util.Collection;

import org.eclipse.cdt.debug.gdbjtag.core.jtagdevice.DefaultGDBJtagDeviceImpl;

public class OpenOCDJTagDevice extends DefaultGDBJtagDeviceImpl {
	/**
	 * Constructor 
	 **/
	public OpenOCDJTagDevice() {}

	public static final String DEVICE_ID = "fr.ac6.ide.wise.debug.gdbjtag.openocd.jtagdevice"; //$NON-NLS-1$

	public static final String DEVICE_NAME = "OpenOCD"; //$NON-NLS-1$

	@Override
	public void doResetAndHalt(Collection<String> commands) {
		//send cmds to a GDB server
		addCmd(commands, "monitor reset halt");
	}

	@Override
	public void doStopAt(String stopAt, Collection<String> commands) {
		// With -f, GDB makes the breakpoint pending when the location cannot be resolved yet.
		String cmd = "-break-insert -f " + stopAt;
		addCmd(commands, cmd);
	}

	@Override
	public void doRemote(String ip, int port, Collection<String> commands) {
		// For ip "localhost" and port 3333 this gives "-target-select extended-remote
		// localhost:3333".
		String cmd = "-target-select extended-remote " + ip + ":" + String.valueOf(port);
		addCmd(commands, cmd);
	}
	
}
