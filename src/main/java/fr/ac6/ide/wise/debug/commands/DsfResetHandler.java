/*
 * Connects the debug platform's reset command to a DSF session's IGDBResetFunctions service. The
 * enablement check and the reset itself both run on the session's executor, where the service is
 * looked up through a tracker bound to the session id. Each path completes the platform request,
 * either from the service's monitor callback or at once when the service is missing. A reset needs
 * exactly one selected view-model element, from which the command-control ancestor context is
 * taken. dispose releases the tracker, so it belongs after the handler's last use.
 */
package fr.ac6.ide.wise.debug.commands;

import fr.ac6.ide.wise.debug.WiSEDebugPlugin;
import fr.ac6.ide.wise.debug.service.IGDBResetFunctions;

import java.util.Optional;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DsfExecutor;
import org.eclipse.cdt.dsf.concurrent.DsfRunnable;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.debug.ui.actions.DsfCommandRunnable;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.IDMVMContext;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.commands.IDebugCommandRequest;
import org.eclipse.debug.core.commands.IEnabledStateRequest;

/**
 * Debugger service implementation of the reset handler
 */
public class DsfResetHandler implements IResetHandler {
    /**
     * Service lookups, service calls and monitor callbacks below all run on this executor, as DSF
     * services expect.
     */
    private final DsfExecutor fExecutor;
    /**
     * Looks up the services registered for this session id, and is released by dispose.
     */
    private final DsfServicesTracker fTracker;
    private final DsfSession fSession;
    private final ILaunch fLaunch;

    public DsfResetHandler(DsfSession session, ILaunch launch) {
        this.fSession = session;
        this.fExecutor = fSession.getExecutor();
        this.fLaunch = launch;
        this.fTracker = new DsfServicesTracker(WiSEDebugPlugin
                .getBundleContext(), fSession.getId());
    }

    /**
     * Helper function to release tracker
     */
    public void dispose() {
        fTracker.dispose();
    }

    /**
     * Helper function to get context
     */
    private Optional<ICommandControlService.ICommandControlDMContext> getContext(IDebugCommandRequest request){
        /* Check that only one element is selected */
        if(request.getElements().length != 1 ||
           !(request.getElements()[0] instanceof IDMVMContext)){
            /* This handler handles the case where one element is selected */
            return Optional.empty();
        }

        /* Get the command control context */
        IDMVMContext context = (IDMVMContext) request.getElements()[0];
        // Walks up from the selected element's data-model context to the nearest command control
        // context, which is the debugger connection the reset targets, or null if there is none.
        ICommandControlService.ICommandControlDMContext controlDmc = DMContexts.getAncestorOfType(context.getDMContext(),
                                                                                                  ICommandControlService.ICommandControlDMContext.class);
        if(controlDmc != null){
            return Optional.of(controlDmc);
        } else {
            return Optional.empty();
        }
    }

    @Override
    public void canExecute(IEnabledStateRequest request) {
        // Enablement is answered asynchronously, so the request stays pending until one of the
        // done() calls below runs.
        fExecutor.submit(new DsfCommandRunnable(fTracker, request.getElements()[0], request) {
            @Override
            protected void doExecute() {
                IGDBResetFunctions funcService = fTracker.getService(IGDBResetFunctions.class);

                /* Abort if getting the service did not work */
                if (funcService == null) {
                    // With no service there is nothing to ask, so the command shows as disabled.
                    request.setEnabled(false);
                    request.done();
                    return;
                }

                /* Query the service */
                funcService.canDoReset(getContext(),
                                       new DataRequestMonitor<Boolean>(fExecutor, null){
                    @Override
                    protected void handleCompleted() {
                        // A failed or cancelled query counts as false, so the command is enabled
                        // only on a successful true answer.
                        request.setEnabled(isSuccess() && getData().booleanValue());
                        request.done();
                    }
                });

            }
       });
    }

    @Override
    public boolean execute(IDebugCommandRequest request) {
        // Zero or several selected elements, or a single element with no command-control ancestor,
        // give an empty result here.
        Optional<ICommandControlService.ICommandControlDMContext> context = getContext(request);

        if(!context.isPresent()){
            // The request is finished without sending anything, so the platform does not wait for
            // it.
            request.done();
            return false;
        }

        /* Send command */
        fExecutor.execute(new DsfRunnable() {
                              public void run() {
                                  // The service is fetched inside the runnable rather than in
                                  // execute so that the lookup happens on the executor thread.
                                  IGDBResetFunctions funcService = fTracker.getService(IGDBResetFunctions.class);

                                  /* As in canExecute: without the service the request still completes */
                                  if (funcService == null) {
                                      request.done();
                                      return;
                                  }

                                  /* Request reset */
                                  funcService.doReset(context.get(), request, fLaunch,
                                                 new DataRequestMonitor<String>(fExecutor, null){
                                      @Override
                                      protected void handleCompleted() {
                                          // done() is called whether or not the request was
                                          // cancelled, so the command always completes.
                                          request.done();
                                      }
                                  });
                              }
        });
        // Returns false in both branches, whatever the reset's outcome, which the platform reads
        // as the command not needing to stay enabled.
        return false;
    }

}
