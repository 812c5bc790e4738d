/*
 * Stand-in for Eclipse CDT: sends commands through a command control and keeps their results
 * until reset(); a command for an unavailable context (e.g. a running target) fails.
 */
package org.eclipse.cdt.dsf.debug.service.command;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.List;
import java.util.Set;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * A command fails when its context or any ancestor is marked unavailable; otherwise an equal
 * command's stored result is reused, or the command is sent and its result is stored only on
 * success.
 */
public class CommandCache {

	private final ICommandControl fControl;
	private final Map<ICommand<?>, Object> fResults = new HashMap<>();
	private final Set<IDMContext> fUnavailable = new HashSet<>();

	public CommandCache(DsfSession session, ICommandControl control) {
		fControl = control;
	}

	public void setContextAvailable(IDMContext context, boolean isAvailable) {
		if (isAvailable) {
			fUnavailable.remove(context);
		} else {
			fUnavailable.add(context);
		}
	}

	public void reset() {
		fResults.clear();
	}

	@SuppressWarnings("unchecked")
	public <V> void execute(ICommand<V> command, DataRequestMonitor<V> rm) {
		for (ArrayDeque<IDMContext> todo = new ArrayDeque<>(List.of(command.getContext())); !todo.isEmpty();) {
			IDMContext ctx = todo.poll();
			if (fUnavailable.contains(ctx)) {
				rm.setStatus(new Status(IStatus.ERROR, "org.eclipse.cdt.dsf", "Context not available: " + ctx)); //$NON-NLS-1$ //$NON-NLS-2$
				rm.done();
				return;
			}
			todo.addAll(Arrays.asList(ctx.getParents()));
		}
		if (fResults.containsKey(command)) {
			rm.done((V) fResults.get(command));
			return;
		}
		fControl.queueCommand(command, new DataRequestMonitor<V>(Runnable::run, null) {
			@Override
			protected void handleCompleted() {
				if (isSuccess()) {
					fResults.put(command, getData());
				}
				rm.setData(getData());
				rm.setStatus(getStatus());
				rm.done();
			}
		});
	}
}
