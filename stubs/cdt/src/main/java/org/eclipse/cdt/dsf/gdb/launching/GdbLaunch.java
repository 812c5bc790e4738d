/*
 * Stand-in for Eclipse CDT: a launch with a DSF session (made with its executor in the
 * constructor) and a services factory. terminate() shuts the session's services down, ends the
 * session and terminates the launch's processes.
 */
package org.eclipse.cdt.dsf.gdb.launching;

import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.eclipse.cdt.dsf.concurrent.DefaultDsfExecutor;
import org.eclipse.cdt.dsf.concurrent.DsfExecutor;
import org.eclipse.cdt.dsf.concurrent.ImmediateRequestMonitor;
import org.eclipse.cdt.dsf.debug.service.IDsfDebugServicesFactory;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.service.IDsfService;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.Launch;
import org.eclipse.debug.core.model.ISourceLocator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;

public class GdbLaunch extends Launch {

	private final DefaultDsfExecutor fExecutor;
	private final DsfSession fSession;
	private IDsfDebugServicesFactory fServiceFactory;

	public GdbLaunch(ILaunchConfiguration launchConfiguration, String mode, ISourceLocator locator) {
		super(launchConfiguration, mode, locator);
		fExecutor = new DefaultDsfExecutor("DSF executor - " + launchConfiguration.getName()); //$NON-NLS-1$
		fSession = DsfSession.startSession(fExecutor, "org.eclipse.cdt.dsf.gdb"); //$NON-NLS-1$
	}

	public void initialize() throws DebugException {
		fSession.registerModelAdapter(ILaunch.class, this);
	}

	public DsfSession getSession() {
		return fSession;
	}

	public DsfExecutor getDsfExecutor() {
		return fExecutor;
	}

	public void setServiceFactory(IDsfDebugServicesFactory factory) {
		fServiceFactory = factory;
	}

	public IDsfDebugServicesFactory getServiceFactory() {
		return fServiceFactory;
	}

	/** The version of the session's GDB: the stand-in's in-memory GDB, whose control is the 7.12 one. */
	public String getGDBVersion() {
		return "7.12"; //$NON-NLS-1$
	}

	@Override
	public void terminate() throws DebugException {
		if (DsfSession.isSessionActive(fSession.getId())) {
			shutdownServices();
			DsfSession.endSession(fSession);
			fExecutor.shutdown();
		}
		super.terminate();
	}

	/** Shuts the session's services down on the executor, the last registered first. */
	private void shutdownServices() {
		BundleContext context = FrameworkUtil.getBundle(GdbLaunch.class).getBundleContext();
		ServiceReference<?>[] refs;
		try {
			refs = context.getAllServiceReferences(null, "(" + IDsfService.PROP_SESSION_ID + "=" + fSession.getId() + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} catch (InvalidSyntaxException e) {
			throw new IllegalStateException(e);
		}
		if (refs == null) {
			return;
		}
		Arrays.sort(refs, (a, b) -> Long.compare((Long) b.getProperty("service.id"), (Long) a.getProperty("service.id"))); //$NON-NLS-1$ //$NON-NLS-2$
		for (ServiceReference<?> ref : refs) {
			IDsfService service = (IDsfService) context.getService(ref);
			CompletableFuture<Object> done = new CompletableFuture<>();
			fExecutor.execute(() -> service.shutdown(new ImmediateRequestMonitor(null) {
				@Override
				protected void handleCompleted() {
					done.complete(null);
				}
			}));
			try {
				done.get(5, TimeUnit.SECONDS);
			} catch (Exception e) {
				// the service did not finish its shutdown: go on with the others
			}
			context.ungetService(ref);
		}
	}
}
