/* Stand-in for Eclipse CDT: sends commands to a debugger back end. */
package org.eclipse.cdt.dsf.debug.service.command;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;

public interface ICommandControl {

	/** Executes the command; the monitor gets its result (and an error status when it fails). */
	<V> void queueCommand(ICommand<V> command, DataRequestMonitor<V> rm);
}
