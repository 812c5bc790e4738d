/* Stand-in for Eclipse CDT: a DSF executor with a single dispatch thread. */
package org.eclipse.cdt.dsf.concurrent;

import java.util.concurrent.ScheduledThreadPoolExecutor;

public class DefaultDsfExecutor extends ScheduledThreadPoolExecutor implements DsfExecutor {

	private volatile Thread fThread;

	public DefaultDsfExecutor(String name) {
		super(1, r -> {
			Thread t = new Thread(r, name);
			t.setDaemon(true);
			return t;
		});
	}

	@Override
	protected void beforeExecute(Thread t, Runnable r) {
		fThread = t;
	}

	@Override
	public boolean isInExecutorThread() {
		return Thread.currentThread() == fThread;
	}
}
