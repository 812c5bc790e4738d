/*
 * Stand-in for Eclipse CDT: creates, through the launch's services factory, and initializes on the
 * executor the standard services of the session: command control, run control, breakpoints manager.
 */
package org.eclipse.cdt.dsf.gdb.launching;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import org.eclipse.cdt.dsf.concurrent.ImmediateRequestMonitor;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.mi.service.MIBreakpointsManager;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.service.IDsfService;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class ServicesLaunchSequence {

	private final DsfSession fSession;
	private final GdbLaunch fLaunch;

	public ServicesLaunchSequence(DsfSession session, GdbLaunch launch, IProgressMonitor pm) {
		fSession = session;
		fLaunch = launch;
	}

	/** Blocks until the services are initialized; must not be called on the session's executor. */
	public void execute() throws CoreException {
		for (Class<?> type : new Class<?>[] { ICommandControlService.class, IRunControl.class, MIBreakpointsManager.class }) {
			IDsfService service = (IDsfService) fLaunch.getServiceFactory().createService(type, fSession, fLaunch.getLaunchConfiguration());
			CompletableFuture<IStatus> done = new CompletableFuture<>();
			fSession.getExecutor().execute(() -> service.initialize(new ImmediateRequestMonitor(null) {
				@Override
				protected void handleCompleted() {
					done.complete(getStatus());
				}
			}));
			try {
				IStatus status = done.get();
				if (!status.isOK()) {
					throw new CoreException(status);
				}
			} catch (InterruptedException | ExecutionException e) {
				throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.cdt.dsf.gdb", "Services not initialized", e)); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}
}
