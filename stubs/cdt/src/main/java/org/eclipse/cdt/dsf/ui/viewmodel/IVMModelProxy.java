/* Stand-in for Eclipse CDT: the model proxy a view model installs for a viewer's element. */
package org.eclipse.cdt.dsf.ui.viewmodel;

import org.eclipse.debug.internal.ui.viewers.model.provisional.IModelProxy;

public interface IVMModelProxy extends IModelProxy {

	Object getRootElement();

	/** Tells the viewer that the content under the root element changed. */
	void refresh();
}
