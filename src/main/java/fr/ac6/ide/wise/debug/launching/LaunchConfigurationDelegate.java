package fr.ac6.ide.wise.debug.launching;

import fr.ac6.ide.wise.debug.WiSEDebugPlugin;
import fr.ac6.ide.wise.debug.openocd.OpenOCDBackend;
import fr.ac6.ide.wise.debug.openocd.OpenOCDScriptGenerator;
import fr.ac6.ide.wise.debug.service.DebugServiceFactory;
import fr.ac6.ide.wise.debug.service.IGDBResetFunctions;
import fr.ac6.ide.wise.debug.service.IGdbServerBackend;
import fr.ac6.ide.wise.debug.service.IPeripheralsService;

import java.util.concurrent.CompletableFuture;

import org.eclipse.cdt.debug.gdbjtag.core.GDBJtagDSFFinalLaunchSequence;
import org.eclipse.cdt.dsf.concurrent.DsfRunnable;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.debug.service.IDsfDebugServicesFactory;
import org.eclipse.cdt.dsf.gdb.launching.ServicesLaunchSequence;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.service.IDsfService;
import org.eclipse.cdt.launch.LaunchUtils;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;

/**
 * Delegate of the launch configuration type. In debug mode it writes the OpenOCD script into the
 * project, starts OpenOCD and the session's services, shows the OpenOCD and GDB consoles and
 * connects GDB to the target; in run mode it programs the target with OpenOCD. On failure, and
 * once programming is done, the launch is terminated.
 */
public class LaunchConfigurationDelegate extends org.eclipse.debug.core.model.LaunchConfigurationDelegate {

	/**
	 * Returns a {@link DebugLaunch}; the platform gives it the launch type's source locator.
	 */
	@Override
	public ILaunch getLaunch(ILaunchConfiguration configuration, String mode) throws CoreException {
		// The plug-in's process factory makes the OpenOCD and GDB processes of the launch
		if (!configuration.hasAttribute(DebugPlugin.ATTR_PROCESS_FACTORY_ID)) {
			ILaunchConfigurationWorkingCopy wc = configuration.getWorkingCopy();
			wc.setAttribute(DebugPlugin.ATTR_PROCESS_FACTORY_ID, DebugProcessFactory.PROCESS_FACTORY_ID);
			configuration = wc.doSave();
		}
		return new DebugLaunch(configuration, mode, null);
	}

	@Override
	public void launch(ILaunchConfiguration configuration, String mode, ILaunch l, IProgressMonitor monitor) throws CoreException {
		DebugLaunch launch = (DebugLaunch) l;
		SubMonitor pm = SubMonitor.convert(monitor);
		boolean debug = ILaunchManager.DEBUG_MODE.equals(mode);
		boolean running = false;
		try {
			launch.getServerVersion();
			OpenOCDScriptGenerator.generate(LaunchUtils.getProject(configuration), configuration);
			launch.initialize();
			launch.setServiceFactory(new DebugServiceFactory(launch.getGDBVersion(), configuration));
			IDsfDebugServicesFactory factory = launch.getServiceFactory();
			DsfSession session = launch.getSession();

			// Debug server, or programmer in run mode: its console shows even when it fails
			IGdbServerBackend server = factory.createService(IGdbServerBackend.class, session, configuration, mode);
			IStatus status = initialize(session, server);
			if (server.getServerProcess() != null) {
				if (debug) {
					launch.initializeServerConsole(OpenOCDBackend.SERVER_NAME, pm);
				} else {
					launch.initializeProgramConsole(OpenOCDBackend.SERVER_NAME, pm);
				}
			}
			check(status);

			if (debug) {
				new ServicesLaunchSequence(session, launch, pm).execute();
				check(initialize(session, factory.createService(IGDBResetFunctions.class, session)));
				check(initialize(session, factory.createService(IPeripheralsService.class, session)));
				launch.addCLIProcess(configuration.getAttribute("org.eclipse.cdt.dsf.gdb.DEBUG_NAME", "gdb")); //$NON-NLS-1$ //$NON-NLS-2$
				new GDBJtagDSFFinalLaunchSequence(session, configuration, pm).execute();
				running = true;
			}
		} finally {
			if (!running) {
				try {
					launch.terminate();
				} catch (DebugException e) {
					WiSEDebugPlugin.log("Could not terminate the launch", e); //$NON-NLS-1$
				}
			}
		}
	}

	/**
	 * Initializes the service on the session's executor and returns the result.
	 */
	private static IStatus initialize(DsfSession session, IDsfService service) {
		CompletableFuture<IStatus> result = new CompletableFuture<>();
		session.getExecutor().execute(new DsfRunnable() {
			@Override
			public void run() {
				service.initialize(new RequestMonitor(session.getExecutor(), null) {
					@Override
					protected void handleCompleted() {
						result.complete(getStatus());
					}
				});
			}
		});
		return result.join();
	}

	private static void check(IStatus status) throws CoreException {
		if (!status.isOK()) {
			throw new CoreException(status);
		}
	}
}
