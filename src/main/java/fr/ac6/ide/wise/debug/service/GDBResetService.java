package fr.ac6.ide.wise.debug.service;

import fr.ac6.ide.wise.debug.WiSEDebugPlugin;
import fr.ac6.ide.wise.debug.service.command.DebugCommandFactory;
import fr.ac6.ide.wise.debug.service.command.output.MIContinueInfo;

import java.util.Hashtable;
import java.util.Optional;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DsfExecutor;
import org.eclipse.cdt.dsf.concurrent.ImmediateRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IBreakpoints;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.debug.service.command.ICommand;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.mi.service.IMICommandControl;
import org.eclipse.cdt.dsf.mi.service.MIBreakpointsManager;
import org.eclipse.cdt.dsf.mi.service.command.CommandFactory;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.service.AbstractDsfService;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.IDMVMContext;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.commands.IDebugCommandRequest;
import org.osgi.framework.BundleContext;

/**
 * GDBResetService is an implementation of the GDB Reset functionality on DSF.
 * 
 * This implementation works at GDB (CLI) level and not at MI level.
 *  
 * This service also handles the breakpoints management on the reset
 * operation, then resumes the execution.
 *
 */
public class GDBResetService extends AbstractDsfService implements IGDBResetFunctions {

	private DsfSession fSession = null;
  private DsfExecutor fExecutor;
	private DsfServicesTracker fTracker;
	private IMICommandControl fCommandControl;
	private CommandFactory fCommandFactory;

	private IRunControl fRunControl;

	/**
	 * Constructor for this service.
	 * 
	 * @param session the DsfSession the service belongs to
	 */
	public GDBResetService(DsfSession session) {
		super(session);
		fSession = session;
		fExecutor = fSession.getExecutor();
	}

	/**
	 * Asynchronous initialization sequence for real initialization.
	 */
	@Override
	public void initialize(final RequestMonitor rm) {
		// Setup continues only after the base service has initialised successfully; on failure the
		// parent monitor gets the error and no registration takes place.
		super.initialize(new ImmediateRequestMonitor(rm) {
			@Override
			protected void handleSuccess() {
				doInitialize(rm);
			}
		});
	}

	/**
	 * Asynchronous initialization sequence for real initialization.
	 */
	private void doInitialize(final RequestMonitor rm) {
		fTracker = new DsfServicesTracker(WiSEDebugPlugin.getBundleContext(), fSession.getId());
		// Command control must already be registered in the session, because its command factory
		// is read right away and a null service would fail here.
		fCommandControl = getServicesTracker().getService(IMICommandControl.class);
		fCommandFactory = fCommandControl.getCommandFactory();

		// Registration comes last, so clients can only look this service up once the command
		// fields are filled.
		register(new String[] { IGDBResetFunctions.class.getName() }, new Hashtable<String, String>());
		rm.done();
	}

	/**
	 * Asynchronous clean up sequence.
	 */
	@Override
	public void shutdown(RequestMonitor rm) {
		// The tracker is created in doInitialize, so shutdown assumes initialisation has already
		// run.
		fTracker.dispose();
		// The listener is added with the run control, on first use
		if (fRunControl != null) {
			getSession().removeServiceEventListener(this);
		}
		unregister();
		super.shutdown(rm);
	}

	/**
	 * @return the fRunControl
	 */
	private IRunControl getRunControl() {
		// Run control is resolved lazily on first use, and the session listener is added at that
		// point, only once.
		if (fRunControl == null) {
			fRunControl = getServicesTracker().getService(IRunControl.class);
			getSession().addServiceEventListener(this, null);
		}
		return fRunControl;
	}

	/**
	 * If we can do reset
	 */
	@Override
	public void canDoReset(final IRunControl.IExecutionDMContext ctx, DataRequestMonitor<Boolean> rm) {
		// Reset is allowed for an execution context only while that context is suspended.
		rm.done(getRunControl().isSuspended(ctx));
	}

	/**
	 * If we can do reset
	 */
	@Override
	public void canDoReset(final ICommandControlService.ICommandControlDMContext ctx, DataRequestMonitor<Boolean> rm) {
		// We are able to do reset only if the command factory is a DebugCommandFactory (MI reset is not applicable)
		rm.done(Boolean.valueOf(fCommandFactory instanceof DebugCommandFactory));
	}

	/**
	 * Executes the CLI reset on the target, then restores the breakpoints
	 * tracking and resumes the execution.
	 */
	@Override
	public void doReset(final ICommandControlService.ICommandControlDMContext ctx, final IDebugCommandRequest request, final ILaunch launch, 
		final DataRequestMonitor<String> rm) {
		if (fCommandFactory instanceof DebugCommandFactory) {
			//Execute CLI RESET
			DebugCommandFactory factory = (DebugCommandFactory) fCommandFactory;
			// Each step completes this reset's own monitor, so a second reset started before the
			// first finishes does not take it over.
			ICommand<MIInfo> execCommand = factory.createCLIReset(ctx);
			fCommandControl.queueCommand(execCommand, new DataRequestMonitor<MIInfo>(getExecutor(), rm) {
				@Override
				protected void handleSuccess()  {
					// Only the first selected element is read; getBPTargetDMContext later requires
					// exactly one element.
					Object element = request.getElements()[0];
					if (!(element instanceof IDMVMContext)) {
						request.cancel();
						rm.done();
						return;
					}
					IDMContext elementDmc = ((IDMVMContext) element).getDMContext();
					IRunControl.IContainerDMContext containerDmc = DMContexts.getAncestorOfType(elementDmc, IRunControl.IContainerDMContext.class);							
					// Breakpoints are re-synchronised only after the CLI reset has succeeded,
					// because the reset may have changed target state.
					doCleanBreakpoints(ctx, factory, containerDmc, request, rm);
				}
			});	
		}
	}

	/*
	 * Stops then restarts the breakpoints tracking for the target, then resumes the execution.
	 */
	private boolean doCleanBreakpoints(ICommandControlService.ICommandControlDMContext ctx, DebugCommandFactory factory, IRunControl.IContainerDMContext containerDmc, 
		IDebugCommandRequest request, DataRequestMonitor<String> rm) {

		// Without a breakpoint target context there is nothing to re-track, so the request is
		// cancelled and the reset monitor completed.
		Optional<IBreakpoints.IBreakpointsTargetDMContext> context = getBPTargetDMContext(request);
		if (!context.isPresent()) {
			request.cancel();
			rm.done();
			return false;
		}
		IBreakpoints.IBreakpointsTargetDMContext bpTDMContext = context.get();
		MIBreakpointsManager bpManager = fTracker.getService(MIBreakpointsManager.class);
		// Flush breakpoints and doContinue.
		bpManager.stopTrackingBreakpoints(bpTDMContext, new RequestMonitor(fExecutor, null) {
			@Override
			protected void handleCompleted() {
				if (isSuccess()) {
					// Re-start tracking the breakpoints for our context.
					bpManager.startTrackingBpForProcess(containerDmc, new RequestMonitor(fExecutor, null) {
						@Override
						protected void handleCompleted() {
							if (!isSuccess()) {
								IStatus status = getStatus();
								System.out.println("'start tracking breakpoints' failure " + status + " " + status.getMessage());
							}
							// Execution resumes even when tracking could not restart; the failure
							// is only printed.
							doContinue(ctx, request, factory, rm);
						}
					});
				} else {
					request.cancel();
					rm.done();
					IStatus status = getStatus();
					System.out.println("'stop tracking breakpoints' failure " + status + " " + status.getMessage());
				}
			}
		});

		// Always false, whatever happens; the real outcome reaches the caller through the request
		// monitors.
		return false;
	}

	/*
	 * Resumes the execution after the reset.
	 */
	private void doContinue(ICommandControlService.ICommandControlDMContext ctx, IDebugCommandRequest request, DebugCommandFactory factory,
		DataRequestMonitor<String> rm) {
		// Finally do "Continue".
		fCommandControl.queueCommand(factory.createMIContinue(ctx), new DataRequestMonitor<MIContinueInfo>(fExecutor, null) {
			@Override
			protected void handleCompleted() {
				// A failed command or a refused continue cancels the request; in both cases the
				// reset monitor is completed.
				if (!isSuccess() || !getData().isContinueOK()) {
					request.cancel();
					IStatus status = getStatus();
					System.out.println("'Continue' failure " + status  + " " + status.getMessage());
				}
				rm.done();
			}
		});				
	}

	/*
	 * Gets the breakpoints target context of the single element of the request, if any.
	 */
	private Optional<IBreakpoints.IBreakpointsTargetDMContext> getBPTargetDMContext(IDebugCommandRequest request) {
		// Only a single data-model element is accepted; an empty or multiple selection gives no
		// context.
		if (request.getElements().length != 1 || !(request.getElements()[0] instanceof IDMVMContext)) {
			return Optional.empty();
		}

		IDMVMContext context = (IDMVMContext)request.getElements()[0];
		IBreakpoints.IBreakpointsTargetDMContext bpTargetDmc = DMContexts.getAncestorOfType(context.getDMContext(), IBreakpoints.IBreakpointsTargetDMContext.class);	
		if (bpTargetDmc != null) 
			return Optional.of(bpTargetDmc);
		else
			return Optional.empty();
	}

	@Override
	protected BundleContext getBundleContext() {
		return WiSEDebugPlugin.getBundleContext();
	}
}
