/* Stand-in for Eclipse CDT: passes commands on to a command control after a few executor cycles. */
package org.eclipse.cdt.dsf.debug.service.command;

import java.util.concurrent.Executor;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;

/**
 * Commands reach the wrapped control after depth + 1 executor tasks, never synchronously.
 */
public class BufferedCommandControl implements ICommandControl {

	private final ICommandControl fControl;
	private final Executor fExecutor;
	private final int fDepth;

	public BufferedCommandControl(ICommandControl control, Executor executor, int depth) {
		fControl = control;
		fExecutor = executor;
		fDepth = depth;
	}

	@Override
	public <V> void queueCommand(ICommand<V> command, DataRequestMonitor<V> rm) {
		send(command, rm, fDepth);
	}

	private <V> void send(ICommand<V> command, DataRequestMonitor<V> rm, int cycles) {
		fExecutor.execute(() -> {
			if (cycles > 0) {
				send(command, rm, cycles - 1);
			} else {
				fControl.queueCommand(command, rm);
			}
		});
	}
}
