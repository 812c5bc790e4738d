/* Stand-in for Eclipse CDT: model proxy that refreshes the viewer below its root element. */
package org.eclipse.cdt.dsf.ui.viewmodel;

import org.eclipse.debug.internal.ui.viewers.model.provisional.IModelDelta;
import org.eclipse.debug.internal.ui.viewers.model.provisional.ModelDelta;
import org.eclipse.debug.internal.ui.viewers.provisional.AbstractModelProxy;

public class DefaultVMModelProxyStrategy extends AbstractModelProxy implements IVMModelProxy {

	private final Object fRootElement;

	/**
	 * CDT's strategy keeps this provider to build deltas; this stub drops it.
	 */
	public DefaultVMModelProxyStrategy(AbstractVMProvider provider, Object rootElement) {
		fRootElement = rootElement;
	}

	@Override
	public Object getRootElement() {
		return fRootElement;
	}

	@Override
	public void refresh() {
		fireModelChanged(new ModelDelta(fRootElement, IModelDelta.CONTENT));
	}
}
