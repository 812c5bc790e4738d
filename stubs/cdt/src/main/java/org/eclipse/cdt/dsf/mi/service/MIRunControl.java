/*
 * Stand-in for Eclipse CDT: the run control service. It follows the suspended/resumed events that
 * the command control dispatches for the target's container context.
 */
package org.eclipse.cdt.dsf.mi.service;

import java.util.Hashtable;

import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.datamodel.AbstractDMContext;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IBreakpoints.IBreakpointsTargetDMContext;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService.ICommandControlDMContext;
import org.eclipse.cdt.dsf.service.AbstractDsfService;
import org.eclipse.cdt.dsf.service.DsfServiceEventHandler;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

/**
 * One suspended flag, set by any suspended event and cleared by any resumed event dispatched in
 * the session, answers isSuspended for every context, since the argument is ignored; CDT's run
 * control keeps this state per execution context and itself turns GDB's stop and run records into
 * these events.
 */
public class MIRunControl extends AbstractDsfService implements IRunControl {

	/** The debugged program of a command control; all instances for one control are equal. */
	public static class ContainerDMContext extends AbstractDMContext implements IContainerDMContext, IBreakpointsTargetDMContext {
		public ContainerDMContext(DsfSession session, ICommandControlDMContext control) {
			super(session, new IDMContext[] { control });
		}

		@Override
		public boolean equals(Object obj) {
			return baseEquals(obj);
		}

		@Override
		public int hashCode() {
			return baseHashCode();
		}

		@Override
		public String toString() {
			return "container(" + getSessionId() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	public static class SuspendedEvent implements ISuspendedDMEvent {
		private final IExecutionDMContext fContext;

		public SuspendedEvent(IExecutionDMContext context) {
			fContext = context;
		}

		@Override
		public IExecutionDMContext getDMContext() {
			return fContext;
		}
	}

	public static class ResumedEvent implements IResumedDMEvent {
		private final IExecutionDMContext fContext;
		private final StateChangeReason fReason;

		public ResumedEvent(IExecutionDMContext context, StateChangeReason reason) {
			fContext = context;
			fReason = reason;
		}

		@Override
		public IExecutionDMContext getDMContext() {
			return fContext;
		}

		@Override
		public StateChangeReason getReason() {
			return fReason;
		}
	}

	private boolean fSuspended;

	public MIRunControl(DsfSession session) {
		super(session);
	}

	@Override
	protected BundleContext getBundleContext() {
		return FrameworkUtil.getBundle(MIRunControl.class).getBundleContext();
	}

	@Override
	public void initialize(RequestMonitor rm) {
		getSession().addServiceEventListener(this, null);
		register(new String[] { IRunControl.class.getName(), MIRunControl.class.getName() }, new Hashtable<String, Object>());
		rm.done();
	}

	@Override
	public void shutdown(RequestMonitor rm) {
		getSession().removeServiceEventListener(this);
		unregister();
		super.shutdown(rm);
	}

	@DsfServiceEventHandler
	public void eventDispatched(ISuspendedDMEvent e) {
		fSuspended = true;
	}

	@DsfServiceEventHandler
	public void eventDispatched(IResumedDMEvent e) {
		fSuspended = false;
	}

	@Override
	public boolean isSuspended(IExecutionDMContext context) {
		return fSuspended;
	}
}
