package fr.ac6.ide.wise.debug.ui.peripherals;

import fr.ac6.ide.wise.debug.WiSEDebugPlugin;
import fr.ac6.ide.wise.debug.service.command.DebugCommandFactory;
import fr.ac6.ide.wise.debug.service.command.output.MIUserCommandInfo;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BiFunction;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DsfRunnable;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.debug.service.command.ICommand;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService.ICommandControlDMContext;
import org.eclipse.cdt.dsf.mi.service.IMICommandControl;
import org.eclipse.cdt.dsf.mi.service.command.output.MIDataReadMemoryInfo;
import org.eclipse.cdt.dsf.service.DsfServiceEventHandler;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * GDBInterface on DSF sessions: reports the sessions' start, suspend and end to the listeners,
 * and reads and writes the target memory with GDB commands sent through the command control of
 * the current session.
 */
public class GDBEventListener extends GDBInterface implements DsfSession.SessionStartedListener, DsfSession.SessionEndedListener {
	/** Time to wait for GDB's answer, in seconds */
	private static final int TIMEOUT = 5;

	private final List<IGDBInterfaceCreateListener> createListeners = new CopyOnWriteArrayList<IGDBInterfaceCreateListener>();
	private final List<IGDBInterfaceSuspendListener> suspendListeners = new CopyOnWriteArrayList<IGDBInterfaceSuspendListener>();
	private final List<IGDBInterfaceTerminateListener> terminateListeners = new CopyOnWriteArrayList<IGDBInterfaceTerminateListener>();
	/** Sessions whose services are known to be up (suspended at least once, or active at creation) */
	private final Set<String> readySessions = ConcurrentHashMap.newKeySet();

	public GDBEventListener() {
		DsfSession.addSessionStartedListener(this);
		DsfSession.addSessionEndedListener(this);
		for (DsfSession session : DsfSession.getActiveSessions()) {
			readySessions.add(session.getId());
			listenTo(session);
		}
	}

	private void listenTo(final DsfSession session) {
		session.getExecutor().execute(new DsfRunnable() {
			@Override
			public void run() {
				session.addServiceEventListener(GDBEventListener.this, null);
			}
		});
	}

	@Override
	public void sessionStarted(DsfSession session) {
		listenTo(session);
		for (IGDBInterfaceCreateListener listener : createListeners)
			listener.gdbCreateListener();
	}

	@Override
	public void sessionEnded(DsfSession session) {
		readySessions.remove(session.getId());
		for (IGDBInterfaceTerminateListener listener : terminateListeners)
			listener.gdbTerminateListener();
	}

	/**
	 * The listeners read memory, so they are told off the session's executor. The first stop of a
	 * session is reported to the create listeners too: its services are only up by then.
	 */
	@DsfServiceEventHandler
	public void eventDispatched(IRunControl.ISuspendedDMEvent event) {
		final boolean first = readySessions.add(event.getDMContext().getSessionId());
		new Job("IO Registers") { //$NON-NLS-1$
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				if (first) {
					for (IGDBInterfaceCreateListener listener : createListeners)
						listener.gdbCreateListener();
				}
				for (IGDBInterfaceSuspendListener listener : suspendListeners)
					listener.gdbSuspendListener();
				return Status.OK_STATUS;
			}
		}.schedule();
	}

	@Override
	public boolean hasActiveDebugSession() {
		return GDBSessionTranslator.getSession() != null;
	}

	/**
	 * Reads one word of size bytes with -data-read-memory. Returns -1 on failure.
	 */
	@Override
	public long readMemory(final long address, final int size) {
		MIDataReadMemoryInfo info = execute(new BiFunction<DebugCommandFactory, ICommandControlDMContext, ICommand<MIDataReadMemoryInfo>>() {
			@Override
			public ICommand<MIDataReadMemoryInfo> apply(DebugCommandFactory factory, ICommandControlDMContext context) {
				return factory.createMIDataReadMemory(context, 0L, "0x" + Long.toHexString(address), 0, size, 1, 1, null); //$NON-NLS-1$
			}
		});
		if (info == null)
			return -1;
		// The result record holds the word as data=["0x..."]
		String output = info.getMIOutput().toString();
		int start = output.indexOf("data=[\"0x"); //$NON-NLS-1$
		if (start == -1)
			return -1;
		start += 9;
		return Long.parseUnsignedLong(output.substring(start, output.indexOf('"', start)), 16);
	}

	/**
	 * Writes with the console command "set {type}address = value"; returns 0 on success, -1 on
	 * failure.
	 */
	@Override
	public int writeMemory(long address, long value, int size) {
		String type = (size == 1) ? "char" : (size == 2) ? "short" : (size == 8) ? "long long" : "int"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		final String command = String.format("set {unsigned %s}0x%x = 0x%x", type, address, value); //$NON-NLS-1$
		MIUserCommandInfo info = execute(new BiFunction<DebugCommandFactory, ICommandControlDMContext, ICommand<MIUserCommandInfo>>() {
			@Override
			public ICommand<MIUserCommandInfo> apply(DebugCommandFactory factory, ICommandControlDMContext context) {
				return factory.createMIUserCommand(context, command);
			}
		});
		return ((info != null) && info.isOK()) ? 0 : -1;
	}

	/**
	 * Sends the command made by the session's DebugCommandFactory through the command control of
	 * the current session and waits for its result, which must not be done on the session's
	 * executor. Returns null when there is no such session or the command fails.
	 */
	private <V> V execute(final BiFunction<DebugCommandFactory, ICommandControlDMContext, ICommand<V>> command) {
		final DsfSession session = GDBSessionTranslator.getSession();
		if (session == null)
			return null;
		final CompletableFuture<V> result = new CompletableFuture<V>();
		session.getExecutor().execute(new DsfRunnable() {
			@Override
			public void run() {
				DsfServicesTracker tracker = new DsfServicesTracker(WiSEDebugPlugin.getBundleContext(), session.getId());
				IMICommandControl control = tracker.getService(IMICommandControl.class);
				tracker.dispose();
				if ((control == null) || !(control.getCommandFactory() instanceof DebugCommandFactory)) {
					result.complete(null);
					return;
				}
				control.queueCommand(command.apply((DebugCommandFactory) control.getCommandFactory(), control.getContext()),
						new DataRequestMonitor<V>(session.getExecutor(), null) {
							@Override
							protected void handleCompleted() {
								result.complete(isSuccess() ? getData() : null);
							}
						});
			}
		});
		try {
			return result.get(TIMEOUT, TimeUnit.SECONDS);
		} catch (Exception e) {
			WiSEDebugPlugin.log("IO Registers: no answer from GDB", e); //$NON-NLS-1$
			return null;
		}
	}

	@Override
	public void dispose() {
		DsfSession.removeSessionStartedListener(this);
		DsfSession.removeSessionEndedListener(this);
		for (final DsfSession session : DsfSession.getActiveSessions())
			session.getExecutor().execute(new DsfRunnable() {
				@Override
				public void run() {
					session.removeServiceEventListener(GDBEventListener.this);
				}
			});
	}

	@Override
	public void addCreateListener(IGDBInterfaceCreateListener listener) {
		createListeners.add(listener);
	}

	@Override
	public void addSuspendListener(IGDBInterfaceSuspendListener listener) {
		suspendListeners.add(listener);
	}

	@Override
	public void addTerminateListener(IGDBInterfaceTerminateListener listener) {
		terminateListeners.add(listener);
	}
}
