/*
 * Extends the GDB launch with three things: an environment taken from the project's build
 * configuration, a cached server version, and console processes for the GDB server and the GDB
 * backend. initialize builds a services tracker on the session's DSF executor. The add*Process
 * methods then submit callables to that executor to fetch a process from a tracked service, and
 * wrap it with DebugPlugin.newProcess. They tag it with a creation attribute so that
 * DebugProcessFactory picks the process class. The tracker is disposed in terminate, so the add
 * methods depend on being called between initialize and terminate.
 */
package fr.ac6.ide.wise.debug.launching;

import fr.ac6.ide.wise.debug.IDebugConstants;
import fr.ac6.ide.wise.debug.WiSEDebugPlugin;
import fr.ac6.ide.wise.debug.openocd.OpenOCDUtils;
import fr.ac6.ide.wise.debug.service.IGdbServerBackend;
import fr.ac6.ide.wise.debug.utils.DebugUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.RejectedExecutionException;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.dsf.concurrent.DefaultDsfExecutor;
import org.eclipse.cdt.dsf.concurrent.DsfRunnable;
import org.eclipse.cdt.dsf.concurrent.ThreadSafe;
import org.eclipse.cdt.dsf.concurrent.ThreadSafeAndProhibitedFromDsfExecutor;
import org.eclipse.cdt.dsf.gdb.launching.GdbLaunch;
import org.eclipse.cdt.dsf.gdb.service.command.IGDBControl;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.launch.LaunchUtils;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.ISourceLocator;

/**
 * Extension of GdbLaunch that provides the launch environment and adds
 * the debug server processes to the launch.
 */
@ThreadSafe
public class DebugLaunch extends GdbLaunch {

	/**
	 * Null until getServerVersion first computes a non-null value; after that, the cached string
	 * is returned without running the server command again.
	 */
	private String fServerVersion;

	/**
	 * Same configuration that was passed to the superclass; the OpenOCDUtils and DebugUtils
	 * helpers read it.
	 */
	ILaunchConfiguration		fConfig 	= null;
	private DsfSession 			fSession;
	/**
	 * Null until initialize has run, so callables that query it need initialize to have completed
	 * first.
	 */
	private DsfServicesTracker 	fTracker;
	private DefaultDsfExecutor	fExecutor;

	public DebugLaunch(ILaunchConfiguration launchConfiguration, String mode, ISourceLocator locator) {
		super(launchConfiguration, mode, locator);
		fConfig = launchConfiguration;

        // The cast expects the superclass executor to be a DefaultDsfExecutor; any other type
        // makes construction throw ClassCastException.
        fExecutor = (DefaultDsfExecutor)getDsfExecutor();
        fSession  = getSession();
	}

	/**
	 * Returns the project this launch configuration is associated with.
	 * @return associated project or <code>null</code>
	 * @throws CoreException
	 */
	@SuppressWarnings("deprecation")
	private IProject getProject() throws CoreException {
		return LaunchUtils.getProject( getLaunchConfiguration() );	
	}
	
	public String [] getLaunchEnvironment() throws CoreException {
		IProject project = getProject();
		// false asks for a read-only description; when none exists, the method falls through and
		// returns an empty array.
		ICProjectDescription projDesc = CoreModel.getDefault().getProjectDescription(project, false);
		if (projDesc != null) {
			// An empty default means the launch names no build configuration, which leads to the
			// active configuration below.
			String buildConfigID = getLaunchConfiguration().getAttribute("org.eclipse.cdt.launch.PROJECT_BUILD_CONFIG_ID_ATTR", ""); //$NON-NLS-1$ //$NON-NLS-2$
			// Get build config specified in launch configuration 
			ICConfigurationDescription cfg = null;
			if (buildConfigID.length() != 0) {
				cfg = projDesc.getConfigurationById(buildConfigID);
			}
			// If configuration could not be found, use project's active build config
			if (cfg == null) {
				// Also covers an ID that no longer matches any configuration of the project.
				cfg = projDesc.getActiveConfiguration();
			}			
			return DebugUtils.getLaunchEnvironment(cfg);
		}
		return new String[0];
	}

	public Map<String, String> getLaunchEnvironmentMap() throws CoreException {
		return DebugUtils.getLaunchEnvironmentMap(fConfig); 
	}

	/**
	 * Returns the version of the debug server command. The value is
	 * computed once and then cached.
	 * 
	 * @return server version string
	 */
	public String getServerVersion() throws CoreException {
		// Only a non-null result is cached, so a null version makes the next call run the server
		// command again.
		if (fServerVersion != null) {
			return fServerVersion;
		}
		
		String serverPath = OpenOCDUtils.getCommandName(getLaunchConfiguration());
		String[] launchEnvironment = getLaunchEnvironment();
		// The environment comes from the project's build configuration through
		// getLaunchEnvironment, not from the launch configuration map.
		fServerVersion = OpenOCDUtils.getCommandVersion(serverPath, launchEnvironment);

		return fServerVersion;
	}

    @Override
    public void initialize() throws DebugException {
		// The superclass initialization runs before the tracker is built for the session captured
		// in the constructor.
		super.initialize();

		DsfRunnable r = new DsfRunnable() {
			@Override
			public void run() {
				// The tracker is bound to this session's ID and the plugin's bundle context, so it
				// only finds services of this launch.
				fTracker = new DsfServicesTracker(WiSEDebugPlugin.getBundleContext(), fSession.getId());
			}
		};
		try {
			// get() blocks the caller until the runnable has run on the executor, so fTracker is
			// set once initialize returns normally.
			fExecutor.submit(r).get();
		} catch(InterruptedException e) {
			new Status(IStatus.ERROR, "fr.ac6.ide.wise.debug", 10005, "Error initializing launch", e);
		} catch(ExecutionException e) {
			new Status(IStatus.ERROR, "fr.ac6.ide.wise.debug", 10005, "Error initializing launch", e);
		}
    }

	/**
	 * Releases the services held by the tracker made in initialize (a launch that failed before
	 * initialize has none), then terminates the launch.
	 */
	@Override
	public void terminate() throws DebugException {
		if (fTracker != null) {
			fTracker.dispose();
		}
		// Runs whether or not a tracker existed, so termination is not skipped for a launch
		// without one.
		super.terminate();
	}
	
	public void initializeServerConsole(String message, IProgressMonitor monitor) throws CoreException {
		IProcess process = null;

		process = addServerProcess(message);
		// Stores the OpenOCD server command line as the process attribute shown for this console.
		process.setAttribute(IProcess.ATTR_CMDLINE, OpenOCDUtils.getServerCommandLine(fConfig));
		// Reports one unit of work on the caller's monitor per console set up.
		monitor.worked(1);
	}

	public void initializeProgramConsole(String message, IProgressMonitor monitor) throws CoreException {
		IProcess process = null;
		// addServerCmdProcess does not use the command line array: the process comes from the
		// server backend.
		process = addServerCmdProcess(message, OpenOCDUtils.getProgrammerCommandLineArray(fConfig));
		// The attribute shows the programmer command line, even though the process itself is the
		// backend's server process.
		process.setAttribute(IProcess.ATTR_CMDLINE, OpenOCDUtils.getProgrammerCommandLine(fConfig));
		monitor.worked(1);
	}

	/**
	 * Adds a process object representing the GDB backend process to this launch. Must
	 * not be called from the DSF executor.
	 */
	@ThreadSafeAndProhibitedFromDsfExecutor("getDsfExecutor()")
	public void addCLIProcess(final String name) throws CoreException {
		try {
			// The service lookup runs on the DSF executor and get() waits for it. Calling this
			// from that executor would make it wait on itself, hence the annotation.
			Process gdbProc = getDsfExecutor().submit(new Callable<Process>() {
				@Override
				public Process call() throws CoreException {
					IGDBControl gdb = fTracker.getService(IGDBControl.class);
					if (gdb != null) {
						return gdb.getGDBBackendProcess();
					}
					return null;
				}
			}).get();
			Map<String, String> attributes = new HashMap<String, String>();
			// Key argument for creating GDBProcess
			attributes.put("org.eclipse.cdt.dsf.gdb.createProcessType", "org.eclipse.cdt.dsf.gdb.gdbProcess"); //$NON-NLS-1$ //$NON-NLS-2$
			DebugPlugin.newProcess(this, gdbProc, name, attributes);
		} catch (InterruptedException e) {
			throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.cdt.dsf.gdb", 0, "Interrupted while waiting for get process callable.", e)); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (ExecutionException e) {
			// call declares only CoreException, so the cause is unwrapped and rethrown as is.
			throw (CoreException) e.getCause();
		} catch (RejectedExecutionException e) {
			// submit throws RejectedExecutionException when the executor has already shut down,
			// for example after the session ended.
			throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.cdt.dsf.gdb", 0, "Debugger shut down before launch was completed.", e)); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	public IProcess addServerProcess(final String name) throws CoreException {
		IProcess p = null;
		try {
			Process serverProc = getDsfExecutor().submit(new Callable<Process>() {
				@Override
				public Process call() throws CoreException {
					// Returns null when no server backend service is registered for this session.
					IGdbServerBackend serverBackend = fTracker.getService(IGdbServerBackend.class);
					if (serverBackend != null) {
						return serverBackend.getServerProcess();
					}
					return null;
				}
			}).get();
			Map<String, String> attributes = new HashMap<String, String>();
			// Key argument for creating OpenOCDProcess
			attributes.put("org.eclipse.cdt.dsf.gdb.createProcessType", IDebugConstants.OPENOCD_PROCESS_CREATION_VALUE); //$NON-NLS-1$
			// With no backend or no server process, nothing is added to the launch and null is
			// returned.
			if (serverProc != null) {
				p = DebugPlugin.newProcess(this, serverProc, name, attributes);
			}
		} catch (InterruptedException e) {
			throw new CoreException(new Status(IStatus.ERROR, "fr.ac6.ide.wise.debug", 0, "Interrupted while waiting for get process callable.", e)); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (ExecutionException e) {
			throw (CoreException) e.getCause();
		} catch (RejectedExecutionException e) {
			throw new CoreException(new Status(IStatus.ERROR, "fr.ac6.ide.wise.debug", 0, "Debugger shut down before launch was completed.", e)); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return p;
    }

	public IProcess addServerCmdProcess(final String name, final String[] cmdLine) throws CoreException {
		IProcess p = null;
		try {
			// Same lookup as addServerProcess: the backend's server process, whatever cmdLine
			// holds.
			Process serverProc = getDsfExecutor().submit(new Callable<Process>() {
				@Override
				public Process call() throws CoreException {
					IGdbServerBackend serverBackend = fTracker.getService(IGdbServerBackend.class);
					if (serverBackend != null) {
						return serverBackend.getServerProcess();
					}
					return null;
				}
			}).get();
			Map<String, String> attributes = new HashMap<String, String>();
			// Key argument for creating OpenOCDProcess
			attributes.put("org.eclipse.cdt.dsf.gdb.createProcessType", IDebugConstants.OPENOCD_PROCESS_CREATION_VALUE); //$NON-NLS-1$
			// As in addServerProcess, a missing process leaves p null, and callers receive null.
			if (serverProc != null) {
				p = DebugPlugin.newProcess(this, serverProc, name, attributes);
			}
		} catch (InterruptedException e) {
			throw new CoreException(new Status(IStatus.ERROR, "fr.ac6.ide.wise.debug", 0, "Interrupted while waiting for get process callable.", e)); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (ExecutionException e) {
			throw (CoreException) e.getCause();
		} catch (RejectedExecutionException e) {
			throw new CoreException(new Status(IStatus.ERROR, "fr.ac6.ide.wise.debug", 0, "Debugger shut down before launch was completed.", e)); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// Either the new IProcess registered with this launch or null.
		return p;
	}
}
