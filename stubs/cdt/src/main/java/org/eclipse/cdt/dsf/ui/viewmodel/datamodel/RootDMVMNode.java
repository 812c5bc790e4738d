/*
 * Stand-in for Eclipse CDT: the root node of a view model. It stands for the viewer's input
 * element, so it shows no elements of its own; the provider asks its child nodes.
 */
package org.eclipse.cdt.dsf.ui.viewmodel.datamodel;

import org.eclipse.cdt.dsf.ui.viewmodel.AbstractVMProvider;
import org.eclipse.cdt.dsf.ui.viewmodel.IVMNode;
import org.eclipse.cdt.dsf.ui.viewmodel.IVMProvider;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IChildrenUpdate;

public class RootDMVMNode implements IVMNode {

	private final AbstractVMProvider fProvider;

	public RootDMVMNode(AbstractVMProvider provider) {
		fProvider = provider;
	}

	@Override
	public IVMProvider getVMProvider() {
		return fProvider;
	}

	@Override
	public void update(IChildrenUpdate[] updates) {
		for (IChildrenUpdate update : updates) {
			update.done();
		}
	}

	@Override
	public void dispose() {
	}
}
