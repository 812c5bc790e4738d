/* Stand-in for Eclipse CDT: keeps which breakpoints targets have their breakpoints tracked. */
package org.eclipse.cdt.dsf.mi.service;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.debug.service.IBreakpoints.IBreakpointsTargetDMContext;
import org.eclipse.cdt.dsf.debug.service.IRunControl.IContainerDMContext;
import org.eclipse.cdt.dsf.service.AbstractDsfService;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

/**
 * Tracking only records the breakpoints target in a set and reports an error for a missing or
 * already tracked one; CDT's manager also installs the workspace's breakpoints on the target and
 * removes them when tracking stops.
 */
public class MIBreakpointsManager extends AbstractDsfService {

	private final Set<IBreakpointsTargetDMContext> fTracked = new HashSet<>();

	public MIBreakpointsManager(DsfSession session) {
		super(session);
	}

	@Override
	protected BundleContext getBundleContext() {
		return FrameworkUtil.getBundle(MIBreakpointsManager.class).getBundleContext();
	}

	@Override
	public void initialize(RequestMonitor rm) {
		register(new String[] { MIBreakpointsManager.class.getName() }, new Hashtable<String, Object>());
		rm.done();
	}

	@Override
	public void shutdown(RequestMonitor rm) {
		unregister();
		super.shutdown(rm);
	}

	public void startTrackingBpForProcess(IContainerDMContext containerDmc, RequestMonitor rm) {
		IBreakpointsTargetDMContext target = DMContexts.getAncestorOfType(containerDmc, IBreakpointsTargetDMContext.class);
		if (target == null || !fTracked.add(target)) {
			rm.setStatus(new Status(IStatus.ERROR, "org.eclipse.cdt.dsf.gdb", "Breakpoints already tracked or no breakpoints target")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		rm.done();
	}

	public void stopTrackingBreakpoints(IBreakpointsTargetDMContext target, RequestMonitor rm) {
		if (!fTracked.remove(target)) {
			rm.setStatus(new Status(IStatus.ERROR, "org.eclipse.cdt.dsf.gdb", "Breakpoints not tracked for " + target)); //$NON-NLS-1$ //$NON-NLS-2$
		}
		rm.done();
	}
}
