/* Stand-in for Eclipse CDT: the view model of one view (presentation context): a tree of nodes. */
package org.eclipse.cdt.dsf.ui.viewmodel;

import org.eclipse.debug.internal.ui.viewers.model.provisional.IColumnPresentationFactory;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IElementContentProvider;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IModelProxyFactory;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IViewerInputProvider;

public interface IVMProvider
		extends IElementContentProvider, IModelProxyFactory, IColumnPresentationFactory, IViewerInputProvider {

	AbstractVMAdapter getVMAdapter();

	void dispose();
}
