/*
 * Builds the view model for the peripherals view as a tree of root, peripheral, register and field
 * nodes. It ties in the column presentation and the checkbox model proxy. It turns the debug
 * selection into a view input bound to a stack frame or an execution context. On refresh it also
 * flushes the peripherals service cache on the session's DSF executor.
 */
package fr.ac6.ide.wise.debug.ui.viewmodel.peripherals;

import fr.ac6.ide.wise.debug.service.IPeripheralsService;

import java.util.concurrent.RejectedExecutionException;

import org.eclipse.cdt.dsf.concurrent.DsfRunnable;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.ICachingService;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.debug.service.IStack;
import org.eclipse.cdt.dsf.debug.ui.viewmodel.numberformat.AbstractElementVMProvider;
import org.eclipse.cdt.dsf.internal.ui.DsfUIPlugin;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.AbstractVMAdapter;
import org.eclipse.cdt.dsf.ui.viewmodel.AbstractVMContext;
import org.eclipse.cdt.dsf.ui.viewmodel.IVMModelProxy;
import org.eclipse.cdt.dsf.ui.viewmodel.IVMNode;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.IDMVMContext;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.RootDMVMNode;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IColumnPresentation;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IPresentationContext;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IViewerInputUpdate;

public class PeripheralsVMProvider extends AbstractElementVMProvider {
	public PeripheralsVMProvider(AbstractVMAdapter adapter, IPresentationContext presentationContext, DsfSession session) {
		super(adapter, presentationContext, session);

		// Each provider creates one synchronous data access for its session and passes it only to
		// the register node.
		SyncPeripheralsDataAccess dataAccess = new SyncPeripheralsDataAccess(session);

		RootDMVMNode rootDMVMNode = new RootDMVMNode(this);
		IVMNode peripheralVMNode = new PeripheralVMNode(this, getSession());
		IVMNode registerVMNode = new RegisterVMNode(this, getSession(), dataAccess);
		IVMNode fieldVMNode = new FieldVMNode( this, getSession() );

		// These three calls fix the tree layout: root children are peripherals, peripheral
		// children are registers, and register children are fields.
		addChildNodes( rootDMVMNode, new IVMNode[] { peripheralVMNode } );
		addChildNodes( peripheralVMNode, new IVMNode[] { registerVMNode } );
		addChildNodes( registerVMNode, new IVMNode[] { fieldVMNode } );

		setRootNode( rootDMVMNode );
	}

	@Override
	public String getColumnPresentationId(IPresentationContext context, Object element) {
		return PeripheralsColumnPresentation.ID;
	}

	@Override
	public IColumnPresentation createColumnPresentation(IPresentationContext context, Object element) {
		return new PeripheralsColumnPresentation();
	}
	
    @Override
    protected IVMModelProxy createModelProxyStrategy(Object rootElement) {
        return new PeripheralsVMModelProxyStrategy(this, rootElement);
    }

	/**
	 * Returns true only when the incoming event is a suspended event. A queued event of the same
	 * type can then be skipped in favour of this newer one, so bursts of suspends collapse into a
	 * single update.
	 */
	@Override
	protected boolean canSkipHandlingEvent(Object event, Object sameTypeJumpedEvent) {
		return event instanceof IRunControl.ISuspendedDMEvent;
	}
    
	@Override
    public void update(IViewerInputUpdate update) {
        Object element = update.getElement();
        // The nearest stack frame ancestor is preferred, with the execution context as a fallback.
        // For example, selecting a frame binds the view to that frame, while selecting a thread
        // with no frame binds it to the thread's execution context.
        if (element instanceof IDMVMContext) { 
            IDMContext ctx = ((IDMVMContext)element).getDMContext();
            IDMContext selDmc = DMContexts.getAncestorOfType(ctx, IStack.IFrameDMContext.class);
            if (selDmc == null) {
                selDmc = DMContexts.getAncestorOfType(ctx, IRunControl.IExecutionDMContext.class);
            }
            
            if (selDmc != null) {
                // The selection is wrapped with the root node. Because equality uses only the
                // data-model context, two selections that resolve to the same context produce
                // equal inputs.
                update.setInputElement(new ViewInputElement(getRootVMNode(), selDmc));
                update.done();
                return;
            }
        }

        // Elements that are not DM-backed, or that have neither ancestor type, get the default
        // input handling.
        super.update(update);
    }

  /**
   * Viewer input that pairs the root view-model node with the chosen data-model context. equals
   * and hashCode depend only on that context and ignore the node.
   */
  private class ViewInputElement extends AbstractVMContext implements IDMVMContext {
        private final IDMContext fDMContext;
        
        public ViewInputElement(IVMNode node, IDMContext dmc) {
            super(node);
            fDMContext = dmc;
        }
        @Override
        public IDMContext getDMContext() {
            return fDMContext;
        }
        /**
         * Lookup order: the superclass first, then the data-model context itself when it is an
         * instance of the requested type, then the context's own getAdapter.
         */
        @SuppressWarnings("unchecked")
		@Override
        public <T> T getAdapter(Class<T> adapter) {
            T superAdapter = super.getAdapter(adapter);
            if (superAdapter != null) return superAdapter;
            
            if (adapter.isInstance(fDMContext)) return (T)fDMContext;
            
            return fDMContext.getAdapter(adapter);
        }
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof ViewInputElement) {
                if (((ViewInputElement)obj).fDMContext.equals(fDMContext)) {
                    return true;
                } 
            }
            return false;
        }
        @Override
        public int hashCode() {
            return fDMContext.hashCode();
        }
    }  
  
    /**
     * After the standard refresh, the cache is flushed on the session executor, because DSF
     * services are reached on that thread. The services tracker is disposed once it has been used.
     */
    @Override
    public void refresh() {
        super.refresh();
        try {
            getSession().getExecutor().execute(new DsfRunnable() { @Override
			public void run() {
                DsfServicesTracker tracker = new DsfServicesTracker(DsfUIPlugin.getBundleContext(), getSession().getId());
                IPeripheralsService service = 
                    tracker.getService(IPeripheralsService.class);
                // Only a service that implements ICachingService is flushed. A null result from
                // the tracker fails this test and is skipped.
                if (service instanceof ICachingService) {
                    ((ICachingService)service).flushCache(null);
                }
                tracker.dispose();
            }});
        } catch (RejectedExecutionException e) { }
    }
}
