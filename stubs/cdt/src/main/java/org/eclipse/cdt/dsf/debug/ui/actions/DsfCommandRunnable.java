/*
 * Stand-in for Eclipse CDT: a debug command step run on the session executor. It resolves the
 * command control context of the request's element, then runs doExecute; without such a context
 * the request ends disabled or with an error.
 */
package org.eclipse.cdt.dsf.debug.ui.actions;

import org.eclipse.cdt.dsf.concurrent.DsfRunnable;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService.ICommandControlDMContext;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.IDMVMContext;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.commands.IDebugCommandRequest;
import org.eclipse.debug.core.commands.IEnabledStateRequest;

public abstract class DsfCommandRunnable implements DsfRunnable {

	private final ICommandControlDMContext fContext;
	private final IDebugCommandRequest fRequest;

	public DsfCommandRunnable(DsfServicesTracker servicesTracker, Object element, IDebugCommandRequest request) {
		fContext = element instanceof IDMVMContext
				? DMContexts.getAncestorOfType(((IDMVMContext) element).getDMContext(), ICommandControlDMContext.class)
				: null;
		fRequest = request;
	}

	public ICommandControlDMContext getContext() {
		return fContext;
	}

	@Override
	public final void run() {
		if (fRequest.isCanceled()) {
			fRequest.done();
		} else if (fContext == null) {
			if (fRequest instanceof IEnabledStateRequest) {
				((IEnabledStateRequest) fRequest).setEnabled(false);
			} else {
				fRequest.setStatus(new Status(IStatus.ERROR, "org.eclipse.cdt.standin", "No debug session selected")); //$NON-NLS-1$ //$NON-NLS-2$
			}
			fRequest.done();
		} else {
			doExecute();
		}
	}

	protected abstract void doExecute();
}
