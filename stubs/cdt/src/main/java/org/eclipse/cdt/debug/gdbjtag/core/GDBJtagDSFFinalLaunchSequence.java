/*
 * Stand-in for Eclipse CDT: connects GDB to the target with the commands of the configuration's
 * JTAG device (remote, reset and halt, stop-at), starts breakpoint tracking and continues to the
 * stop-at location, leaving the target suspended.
 */
package org.eclipse.cdt.debug.gdbjtag.core;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.eclipse.cdt.debug.gdbjtag.core.jtagdevice.DefaultGDBJtagDeviceImpl;
import org.eclipse.cdt.debug.gdbjtag.core.jtagdevice.GDBJtagDeviceContribution;
import org.eclipse.cdt.debug.gdbjtag.core.jtagdevice.GDBJtagDeviceContributionFactory;
import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.debug.service.IRunControl.ISuspendedDMEvent;
import org.eclipse.cdt.dsf.gdb.service.command.IGDBControl;
import org.eclipse.cdt.dsf.mi.service.MIBreakpointsManager;
import org.eclipse.cdt.dsf.mi.service.MIRunControl;
import org.eclipse.cdt.dsf.mi.service.command.commands.CLICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.service.DsfServiceEventHandler;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.osgi.framework.FrameworkUtil;

public class GDBJtagDSFFinalLaunchSequence {

	private static final String PREFIX = "org.eclipse.cdt.debug.gdbjtag.core."; //$NON-NLS-1$

	private final DsfSession fSession;
	private final ILaunchConfiguration fConfig;

	public GDBJtagDSFFinalLaunchSequence(DsfSession session, ILaunchConfiguration config, IProgressMonitor pm) {
		fSession = session;
		fConfig = config;
	}

	/** Blocks until done; must not be called on the session's executor. */
	public void execute() throws CoreException {
		// execute blocks its caller and sends each request through the session's executor in turn.
		// CDT's final launch sequence is instead a DSF Sequence of steps that runs on the executor
		// and reports through a request monitor.
		GDBJtagDeviceContribution contribution = GDBJtagDeviceContributionFactory.getInstance()
				.findByDeviceId(fConfig.getAttribute(PREFIX + "jtagDeviceId", "")); //$NON-NLS-1$ //$NON-NLS-2$
		if (contribution == null) {
			throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.cdt.debug.gdbjtag.core", "Unknown JTAG device")); //$NON-NLS-1$
		}
		DefaultGDBJtagDeviceImpl device = contribution.getDevice();
		// Only the connect, reset-and-halt and stop-at commands are built here. CDT's sequence
		// also loads the symbols and the image and runs the user's init and run commands.
		List<String> commands = new ArrayList<>();
		if (fConfig.getAttribute(PREFIX + "useRemoteTarget", true)) { //$NON-NLS-1$
			device.doRemote(fConfig.getAttribute(PREFIX + "ipAddress", "localhost"), fConfig.getAttribute(PREFIX + "portNumber", 3333), commands); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		if (fConfig.getAttribute(PREFIX + "doReset", true)) { //$NON-NLS-1$
			device.doResetAndHalt(commands);
		}
		if (fConfig.getAttribute(PREFIX + "setStopAt", true)) { //$NON-NLS-1$
			device.doStopAt(fConfig.getAttribute(PREFIX + "stopAt", "main"), commands); //$NON-NLS-1$ //$NON-NLS-2$
		}
		DsfServicesTracker tracker = new DsfServicesTracker(FrameworkUtil.getBundle(GDBJtagDSFFinalLaunchSequence.class).getBundleContext(), fSession.getId());
		try {
			IGDBControl control = tracker.getService(IGDBControl.class);
			MIBreakpointsManager breakpoints = tracker.getService(MIBreakpointsManager.class);
			for (String command : commands) {
				run(rm -> control.queueCommand(new CLICommand<MIInfo>(control.getContext(), command), new DataRequestMonitor<MIInfo>(Runnable::run, rm)));
			}
			run(rm -> breakpoints.startTrackingBpForProcess(new MIRunControl.ContainerDMContext(fSession, control.getContext()), rm));
			if (fConfig.getAttribute(PREFIX + "setResume", true)) { //$NON-NLS-1$
				CountDownLatch stopped = new CountDownLatch(1);
				Object listener = new Object() {
					@DsfServiceEventHandler
					public void eventDispatched(ISuspendedDMEvent e) {
						stopped.countDown();
					}
				};
				fSession.addServiceEventListener(listener, null);
				run(rm -> control.queueCommand(new CLICommand<MIInfo>(control.getContext(), "continue"), new DataRequestMonitor<MIInfo>(Runnable::run, rm))); //$NON-NLS-1$
				stopped.await(5, TimeUnit.SECONDS);
				fSession.removeServiceEventListener(listener);
			}
		} catch (InterruptedException e) {
			throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.cdt.debug.gdbjtag.core", "Interrupted", e)); //$NON-NLS-1$
		} finally {
			tracker.dispose();
		}
	}

	/** Runs the request on the executor and waits for it; a failure becomes a CoreException. */
	private void run(Consumer<RequestMonitor> request) throws CoreException, InterruptedException {
		CompletableFuture<IStatus> done = new CompletableFuture<>();
		fSession.getExecutor().execute(() -> request.accept(new RequestMonitor(Runnable::run, null) {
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
		} catch (ExecutionException e) {
			throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.cdt.debug.gdbjtag.core", "Request failed", e)); //$NON-NLS-1$
		}
	}
}
