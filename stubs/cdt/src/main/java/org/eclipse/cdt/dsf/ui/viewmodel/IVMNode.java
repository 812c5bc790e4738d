/* Stand-in for Eclipse CDT: a node of a view model; it gives the elements it shows under a parent element. */
package org.eclipse.cdt.dsf.ui.viewmodel;

import org.eclipse.debug.internal.ui.viewers.model.provisional.IChildrenUpdate;

public interface IVMNode {

	IVMProvider getVMProvider();

	/** Fills each update with all the elements this node shows under the update's element. */
	void update(IChildrenUpdate[] updates);

	void dispose();
}
