/*
 * Stand-in for Eclipse CDT: the completion callback of an asynchronous DSF request. done() runs
 * handleCompleted() on the monitor's executor; by default success and errors go on to the parent.
 */
package org.eclipse.cdt.dsf.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class RequestMonitor {

	private final Executor fExecutor;
	private final RequestMonitor fParent;
	private IStatus fStatus = Status.OK_STATUS;

	public RequestMonitor(Executor executor, RequestMonitor parentRequestMonitor) {
		fExecutor = executor;
		fParent = parentRequestMonitor;
	}

	public synchronized void setStatus(IStatus status) {
		fStatus = status;
	}

	public synchronized IStatus getStatus() {
		return fStatus;
	}

	public boolean isSuccess() {
		return getStatus().getSeverity() <= IStatus.INFO;
	}

	public void done() {
		try {
			fExecutor.execute(this::handleCompleted);
		} catch (RejectedExecutionException e) {
			if (fParent != null) {
				fParent.setStatus(new Status(IStatus.ERROR, "org.eclipse.cdt.dsf", "Executor shut down", e)); //$NON-NLS-1$ //$NON-NLS-2$
				fParent.done();
			}
		}
	}

	protected void handleCompleted() {
		if (isSuccess()) {
			handleSuccess();
		} else {
			handleFailure();
		}
	}

	protected void handleSuccess() {
		if (fParent != null) {
			fParent.done();
		}
	}

	protected void handleFailure() {
		handleError();
	}

	protected void handleError() {
		if (fParent != null) {
			fParent.setStatus(getStatus());
			fParent.done();
		}
	}
}
