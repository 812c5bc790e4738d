/* Stand-in for Eclipse CDT: the executor that runs all the work of a DSF session. */
package org.eclipse.cdt.dsf.concurrent;

import java.util.concurrent.ScheduledExecutorService;

public interface DsfExecutor extends ScheduledExecutorService {
}
