/*
 * Stand-in for Eclipse CDT: base of view model nodes whose elements wrap data-model contexts of a
 * DSF session. Subclasses find their contexts on the session executor and fill the update with
 * fillUpdateWithVMCs.
 */
package org.eclipse.cdt.dsf.ui.viewmodel.datamodel;

import java.util.concurrent.RejectedExecutionException;

import org.eclipse.cdt.dsf.concurrent.DsfExecutor;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.internal.ui.DsfUIPlugin;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.AbstractVMContext;
import org.eclipse.cdt.dsf.ui.viewmodel.AbstractVMProvider;
import org.eclipse.cdt.dsf.ui.viewmodel.IVMNode;
import org.eclipse.cdt.dsf.ui.viewmodel.IVMProvider;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IChildrenUpdate;
import org.eclipse.jface.viewers.TreePath;

public abstract class AbstractDMVMNode implements IVMNode {

	private final AbstractVMProvider fProvider;
	private final DsfSession fSession;
	private final DsfServicesTracker fServicesTracker;

	/** dmcClassType is the type of the data-model contexts this node shows. */
	public AbstractDMVMNode(AbstractVMProvider provider, DsfSession session, Class<? extends IDMContext> dmcClassType) {
		fProvider = provider;
		fSession = session;
		fServicesTracker = new DsfServicesTracker(DsfUIPlugin.getBundleContext(), session.getId());
	}

	@Override
	public IVMProvider getVMProvider() {
		return fProvider;
	}

	public DsfSession getSession() {
		return fSession;
	}

	protected DsfExecutor getExecutor() {
		return fSession.getExecutor();
	}

	protected DsfServicesTracker getServicesTracker() {
		return fServicesTracker;
	}

	@Override
	public void update(IChildrenUpdate[] updates) {
		for (IChildrenUpdate update : updates) {
			try {
				getExecutor().execute(() -> {
					if (update.isCanceled()) {
						update.done();
					} else {
						updateElementsInSessionThread(update);
					}
				});
			} catch (RejectedExecutionException e) {
				update.done();
			}
		}
	}

	/** Runs on the session executor: fills the update with this node's elements and completes it. */
	protected abstract void updateElementsInSessionThread(IChildrenUpdate update);

	protected abstract IDMVMContext createVMContext(IDMContext dmc);

	/** Sets the elements of the given contexts that fall in the update's range (the caller completes the update). */
	protected void fillUpdateWithVMCs(IChildrenUpdate update, IDMContext[] dmcs) {
		int end = (int) Math.min(dmcs.length, (long) update.getOffset() + update.getLength());
		for (int i = Math.max(0, update.getOffset()); i < end; i++) {
			update.setChild(createVMContext(dmcs[i]), i);
		}
	}

	/** The nearest context of the given type in the element path (last segment first), else in the viewer input. */
	protected <T extends IDMContext> T findDmcInPath(Object viewerInput, TreePath path, Class<T> dmcType) {
		for (int i = path.getSegmentCount() - 1; i >= 0; i--) {
			if (path.getSegment(i) instanceof IDMVMContext) {
				T dmc = DMContexts.getAncestorOfType(((IDMVMContext) path.getSegment(i)).getDMContext(), dmcType);
				if (dmc != null) {
					return dmc;
				}
			}
		}
		return viewerInput instanceof IDMVMContext
				? DMContexts.getAncestorOfType(((IDMVMContext) viewerInput).getDMContext(), dmcType)
				: null;
	}

	@Override
	public void dispose() {
		fServicesTracker.dispose();
	}

	/** An element of this node: equal when it wraps an equal context. Adapts also as its context does. */
	public class DMVMContext extends AbstractVMContext implements IDMVMContext {

		private final IDMContext fDmc;

		public DMVMContext(IDMContext dmc) {
			super(AbstractDMVMNode.this);
			fDmc = dmc;
		}

		@Override
		public IDMContext getDMContext() {
			return fDmc;
		}

		@Override
		public <T> T getAdapter(Class<T> adapter) {
			T result = super.getAdapter(adapter);
			return result != null ? result : fDmc.getAdapter(adapter);
		}

		@Override
		public boolean equals(Object obj) {
			return obj instanceof DMVMContext && ((DMVMContext) obj).getVMNode() == getVMNode()
					&& ((DMVMContext) obj).fDmc.equals(fDmc);
		}

		@Override
		public int hashCode() {
			return fDmc.hashCode();
		}

		@Override
		public String toString() {
			return fDmc.toString();
		}
	}
}
