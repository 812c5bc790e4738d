/* Stand-in for Eclipse CDT: a runnable meant for a DSF executor. */
package org.eclipse.cdt.dsf.concurrent;

public interface DsfRunnable extends Runnable {
}
