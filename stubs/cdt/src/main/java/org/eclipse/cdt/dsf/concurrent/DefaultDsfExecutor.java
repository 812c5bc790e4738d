/* Stand-in for Eclipse CDT: a DSF executor with a single dispatch thread. */
package org.eclipse.cdt.dsf.concurrent;

import java.util.concurrent.ScheduledThreadPoolExecutor;

public class DefaultDsfExecutor extends ScheduledThreadPoolExecutor implements DsfExecutor {

	public DefaultDsfExecutor(String name) {
		super(1, r -> {
			Thread t = new Thread(r, name);
			t.setDaemon(true);
			return t;
		});
	}
}
