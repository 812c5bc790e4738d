/*
 * Stand-in for Eclipse CDT: an element of a view model. It adapts to its VM adapter (content,
 * model proxy, columns, viewer input) and to its node (labels, cell editing) when they implement
 * the asked type.
 */
package org.eclipse.cdt.dsf.ui.viewmodel;

import org.eclipse.core.runtime.IAdaptable;

public abstract class AbstractVMContext implements IAdaptable {

	protected final IVMNode fNode;

	public AbstractVMContext(IVMNode node) {
		fNode = node;
	}

	public IVMNode getVMNode() {
		return fNode;
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		AbstractVMAdapter vmAdapter = fNode.getVMProvider().getVMAdapter();
		if (adapter.isInstance(vmAdapter)) {
			return adapter.cast(vmAdapter);
		}
		return adapter.isInstance(fNode) ? adapter.cast(fNode) : null;
	}

	@Override
	public abstract boolean equals(Object obj);

	@Override
	public abstract int hashCode();
}
