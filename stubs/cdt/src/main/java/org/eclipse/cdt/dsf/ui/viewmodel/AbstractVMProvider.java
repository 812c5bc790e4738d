/*
 * Stand-in for Eclipse CDT: a view model made of a root node and child nodes. The children of a
 * viewer element are the elements that the child nodes of the element's node give, in node order.
 * Model proxies made for the viewer are refreshed by refresh().
 */
package org.eclipse.cdt.dsf.ui.viewmodel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IChildrenCountUpdate;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IChildrenUpdate;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IColumnPresentation;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IHasChildrenUpdate;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IModelProxy;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IPresentationContext;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IViewerInputUpdate;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IViewerUpdate;
import org.eclipse.jface.viewers.TreePath;

public abstract class AbstractVMProvider implements IVMProvider {

	private final AbstractVMAdapter fAdapter;
	private final Map<IVMNode, List<IVMNode>> fChildNodes = new HashMap<>();
	private final List<IVMModelProxy> fProxies = new CopyOnWriteArrayList<>();
	private IVMNode fRootNode;

	/**
	 * The presentation context is not kept in this stub, while CDT's provider stores it and
	 * returns it from getPresentationContext.
	 */
	public AbstractVMProvider(AbstractVMAdapter adapter, IPresentationContext presentationContext) {
		fAdapter = adapter;
	}

	@Override
	public AbstractVMAdapter getVMAdapter() {
		return fAdapter;
	}

	public IVMNode getRootVMNode() {
		return fRootNode;
	}

	protected void setRootNode(IVMNode rootNode) {
		fRootNode = rootNode;
	}

	protected void addChildNodes(IVMNode parentNode, IVMNode[] childNodes) {
		fChildNodes.computeIfAbsent(parentNode, n -> new ArrayList<>()).addAll(List.of(childNodes));
	}

	public IVMNode[] getChildVMNodes(IVMNode node) {
		return fChildNodes.getOrDefault(node, List.of()).toArray(new IVMNode[0]);
	}

	/** The node of an element of this model; any other element is the root's. */
	private IVMNode getNodeOf(Object element) {
		if (element instanceof AbstractVMContext && ((AbstractVMContext) element).getVMNode().getVMProvider() == this) {
			return ((AbstractVMContext) element).getVMNode();
		}
		return fRootNode;
	}

	@Override
	public void update(IHasChildrenUpdate[] updates) {
		for (IHasChildrenUpdate update : updates) {
			collectChildren(update, children -> update.setHasChilren(!children.isEmpty()));
		}
	}

	@Override
	public void update(IChildrenCountUpdate[] updates) {
		for (IChildrenCountUpdate update : updates) {
			collectChildren(update, children -> update.setChildCount(children.size()));
		}
	}

	@Override
	public void update(IChildrenUpdate[] updates) {
		for (IChildrenUpdate update : updates) {
			collectChildren(update, children -> {
				int end = Math.min(children.size(), update.getOffset() + update.getLength());
				for (int i = Math.max(0, update.getOffset()); i < end; i++) {
					update.setChild(children.get(i), i);
				}
			});
		}
	}

	/** Gathers all the children of the update's element from the child nodes, answers and completes the update. */
	private void collectChildren(IViewerUpdate update, Consumer<List<Object>> answer) {
		// Here every child node is asked for all its elements, and only then is the result cut to
		// the update's range. CDT's provider instead counts each node's elements first and asks
		// each node only for its share of the range.
		collect(update, getChildVMNodes(getNodeOf(update.getElement())), 0, new ArrayList<>(), answer);
	}

	private void collect(IViewerUpdate update, IVMNode[] nodes, int index, List<Object> children,
			Consumer<List<Object>> answer) {
		if (index == nodes.length || update.isCanceled()) {
			answer.accept(children);
			update.done();
			return;
		}
		nodes[index].update(new IChildrenUpdate[] { new NodeChildrenUpdate(update) {
			@Override
			public void done() {
				if (!getStatus().isOK()) {
					update.setStatus(getStatus());
				}
				children.addAll(fChildren.values());
				collect(update, nodes, index + 1, children, answer);
			}
		} });
	}

	/** A request to a node for all its elements under the element of a viewer update. */
	private abstract static class NodeChildrenUpdate implements IChildrenUpdate {
		private final IViewerUpdate fUpdate;
		final Map<Integer, Object> fChildren = new TreeMap<>();
		private IStatus fStatus = Status.OK_STATUS;

		NodeChildrenUpdate(IViewerUpdate update) {
			fUpdate = update;
		}

		@Override
		public int getOffset() {
			return 0;
		}

		@Override
		public int getLength() {
			return Integer.MAX_VALUE;
		}

		@Override
		public synchronized void setChild(Object child, int offset) {
			fChildren.put(offset, child);
		}

		@Override
		public IPresentationContext getPresentationContext() {
			return fUpdate.getPresentationContext();
		}

		@Override
		public Object getElement() {
			return fUpdate.getElement();
		}

		@Override
		public TreePath getElementPath() {
			return fUpdate.getElementPath();
		}

		@Override
		public Object getViewerInput() {
			return fUpdate.getViewerInput();
		}

		@Override
		public void cancel() {
			fUpdate.cancel();
		}

		@Override
		public boolean isCanceled() {
			return fUpdate.isCanceled();
		}

		@Override
		public IStatus getStatus() {
			return fStatus;
		}

		@Override
		public void setStatus(IStatus status) {
			fStatus = status;
		}
	}

	@Override
	public IModelProxy createModelProxy(Object element, IPresentationContext context) {
		IVMModelProxy proxy = createModelProxyStrategy(element);
		fProxies.add(proxy);
		return proxy;
	}

	protected IVMModelProxy createModelProxyStrategy(Object rootElement) {
		return new DefaultVMModelProxyStrategy(this, rootElement);
	}

	/** The model proxies the viewers still use. */
	protected List<IVMModelProxy> getActiveModelProxies() {
		fProxies.removeIf(IModelProxy::isDisposed);
		return fProxies;
	}

	public void refresh() {
		for (IVMModelProxy proxy : getActiveModelProxies()) {
			proxy.refresh();
		}
	}

	@Override
	public String getColumnPresentationId(IPresentationContext context, Object element) {
		return null;
	}

	@Override
	public IColumnPresentation createColumnPresentation(IPresentationContext context, Object element) {
		return null;
	}

	/** By default the viewer's input is the element itself. */
	@Override
	public void update(IViewerInputUpdate update) {
		update.setInputElement(update.getElement());
		update.done();
	}

	@Override
	public void dispose() {
		if (fRootNode != null) {
			fRootNode.dispose();
		}
		fChildNodes.values().forEach(nodes -> nodes.forEach(IVMNode::dispose));
	}
}
