/* Stand-in for Eclipse CDT: a request monitor whose completion runs in the thread that calls done(). */
package org.eclipse.cdt.dsf.concurrent;

public class ImmediateRequestMonitor extends RequestMonitor {

	public ImmediateRequestMonitor(RequestMonitor parentRequestMonitor) {
		super(Runnable::run, parentRequestMonitor);
	}
}
