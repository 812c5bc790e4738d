/*
 * Stand-in for Eclipse CDT: the Debug view's model of a launch with a DSF session. Under the launch
 * it shows one element for the session (wrapping the session's container context, whose ancestors
 * are the command control and breakpoints target contexts), labelled with the launch configuration
 * name, then the launch's processes. It refreshes on session events and launch changes, and selects
 * the session element when the target stops, which makes it the debug context.
 */
package org.eclipse.cdt.dsf.debug.ui.viewmodel.launch;

import java.util.Arrays;

import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IRunControl.IContainerDMContext;
import org.eclipse.cdt.dsf.debug.service.IRunControl.ISuspendedDMEvent;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.mi.service.MIRunControl;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.AbstractVMAdapter;
import org.eclipse.cdt.dsf.ui.viewmodel.AbstractVMProvider;
import org.eclipse.cdt.dsf.ui.viewmodel.DefaultVMModelProxyStrategy;
import org.eclipse.cdt.dsf.ui.viewmodel.IVMModelProxy;
import org.eclipse.cdt.dsf.ui.viewmodel.IVMNode;
import org.eclipse.cdt.dsf.ui.viewmodel.IVMProvider;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.AbstractDMVMNode;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.AbstractDMVMProvider;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.IDMVMContext;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.RootDMVMNode;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchesListener2;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IChildrenUpdate;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IElementLabelProvider;
import org.eclipse.debug.internal.ui.viewers.model.provisional.ILabelUpdate;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IModelDelta;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IPresentationContext;
import org.eclipse.debug.internal.ui.viewers.model.provisional.ModelDelta;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.IDebugUIConstants;
import org.eclipse.jface.viewers.TreePath;

public class LaunchVMProvider extends AbstractDMVMProvider implements ILaunchesListener2 {

	private final SessionVMNode fSessionNode;
	private volatile boolean fDisposed;

	public LaunchVMProvider(AbstractVMAdapter adapter, IPresentationContext presentationContext, DsfSession session) {
		super(adapter, presentationContext, session);
		IVMNode root = new RootDMVMNode(this);
		fSessionNode = new SessionVMNode(this, session);
		addChildNodes(root, new IVMNode[] { fSessionNode, new ProcessesVMNode(this) });
		setRootNode(root);
		DebugPlugin.getDefault().getLaunchManager().addLaunchListener(this);
	}

	@Override
	protected IVMModelProxy createModelProxyStrategy(Object rootElement) {
		return new LaunchModelProxy(this, rootElement);
	}

	@Override
	protected void handleEvent(Object event) {
		super.handleEvent(event);
		if (event instanceof ISuspendedDMEvent) {
			IContainerDMContext container = DMContexts.getAncestorOfType(((ISuspendedDMEvent) event).getDMContext(),
					IContainerDMContext.class);
			if (container != null) {
				for (IVMModelProxy proxy : getActiveModelProxies()) {
					((LaunchModelProxy) proxy).select(fSessionNode.createVMContext(container));
				}
			}
		}
	}

	@Override
	public void launchesChanged(ILaunch[] launches) {
		for (IVMModelProxy proxy : getActiveModelProxies()) {
			if (Arrays.asList(launches).contains(proxy.getRootElement())) {
				proxy.refresh();
			}
		}
	}

	@Override
	public void launchesTerminated(ILaunch[] launches) {
		launchesChanged(launches);
	}

	@Override
	public void launchesAdded(ILaunch[] launches) {
	}

	/** After the session, the launch listener stays until a launch is removed, so the launch still refreshes when it terminates. */
	@Override
	public void launchesRemoved(ILaunch[] launches) {
		if (fDisposed) {
			DebugPlugin.getDefault().getLaunchManager().removeLaunchListener(this);
		}
	}

	/** The session ended: the launch is refreshed so that it shows its own content again. */
	@Override
	public void dispose() {
		fDisposed = true;
		refresh();
		super.dispose();
	}

	/** Model proxy of a launch in the Debug view, whose input is the launch manager. */
	private static class LaunchModelProxy extends DefaultVMModelProxyStrategy {

		LaunchModelProxy(AbstractVMProvider provider, Object launch) {
			super(provider, launch);
		}

		/** A delta from the launch manager down to the launch, which gets the given flags. */
		private ModelDelta launchDelta(ModelDelta root, int flags, int childCount) {
			ILaunch[] launches = DebugPlugin.getDefault().getLaunchManager().getLaunches();
			return root.addNode(getRootElement(), Arrays.asList(launches).indexOf(getRootElement()), flags, childCount);
		}

		@Override
		public void refresh() {
			ModelDelta root = new ModelDelta(DebugPlugin.getDefault().getLaunchManager(), IModelDelta.NO_CHANGE);
			launchDelta(root, IModelDelta.CONTENT, -1);
			fireModelChanged(root);
		}

		/** Expands the launch and selects its first child, the session element. */
		void select(Object sessionElement) {
			ModelDelta root = new ModelDelta(DebugPlugin.getDefault().getLaunchManager(), IModelDelta.NO_CHANGE);
			int childCount = 1 + ((ILaunch) getRootElement()).getProcesses().length;
			launchDelta(root, IModelDelta.EXPAND, childCount).addNode(sessionElement, 0, IModelDelta.SELECT, 0);
			fireModelChanged(root);
		}
	}

	/** The session's element, present while its command control is. */
	private static class SessionVMNode extends AbstractDMVMNode implements IElementLabelProvider {

		SessionVMNode(AbstractVMProvider provider, DsfSession session) {
			super(provider, session, IContainerDMContext.class);
		}

		@Override
		protected void updateElementsInSessionThread(IChildrenUpdate update) {
			ICommandControlService control = getServicesTracker().getService(ICommandControlService.class);
			if (control != null && getSession().isActive()) {
				fillUpdateWithVMCs(update,
						new IDMContext[] { new MIRunControl.ContainerDMContext(getSession(), control.getContext()) });
			}
			update.done();
		}

		@Override
		protected IDMVMContext createVMContext(IDMContext dmc) {
			return new DMVMContext(dmc);
		}

		@Override
		public void update(ILabelUpdate[] updates) {
			for (ILabelUpdate update : updates) {
				TreePath path = update.getElementPath();
				String label = getSession().getId();
				for (int i = 0; i < path.getSegmentCount(); i++) {
					if (path.getSegment(i) instanceof ILaunch) {
						label = ((ILaunch) path.getSegment(i)).getLaunchConfiguration().getName();
					}
				}
				update.setLabel(label, 0);
				update.setImageDescriptor(DebugUITools.getImageDescriptor(IDebugUIConstants.IMG_OBJS_DEBUG_TARGET), 0);
				update.done();
			}
		}
	}

	/** The launch's processes, shown by the platform's own adapters. */
	private static class ProcessesVMNode implements IVMNode {

		private final IVMProvider fProvider;

		ProcessesVMNode(IVMProvider provider) {
			fProvider = provider;
		}

		@Override
		public IVMProvider getVMProvider() {
			return fProvider;
		}

		@Override
		public void update(IChildrenUpdate[] updates) {
			for (IChildrenUpdate update : updates) {
				if (update.getElement() instanceof ILaunch) {
					IProcess[] processes = ((ILaunch) update.getElement()).getProcesses();
					for (int i = 0; i < processes.length; i++) {
						update.setChild(processes[i], i);
					}
				}
				update.done();
			}
		}

		@Override
		public void dispose() {
		}
	}
}
