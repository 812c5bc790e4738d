/*
 * Stand-in for Eclipse CDT: answers the platform tree viewers for the elements of a debug model by
 * passing each request to the view model provider of the request's view (presentation context).
 */
package org.eclipse.cdt.dsf.ui.viewmodel;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.debug.internal.ui.viewers.model.provisional.IChildrenCountUpdate;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IChildrenUpdate;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IColumnPresentation;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IColumnPresentationFactory;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IElementContentProvider;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IHasChildrenUpdate;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IModelProxy;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IModelProxyFactory;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IPresentationContext;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IViewerInputProvider;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IViewerInputUpdate;

public abstract class AbstractVMAdapter
		implements IElementContentProvider, IModelProxyFactory, IColumnPresentationFactory, IViewerInputProvider {

	private final Map<IPresentationContext, IVMProvider> fProviders = new HashMap<>();
	private boolean fDisposed;

	/** The provider for a view, or null when this model shows nothing in that view. */
	protected abstract IVMProvider createViewModelProvider(IPresentationContext context);

	/** The view's provider, made on first use and disposed with the view. */
	protected synchronized IVMProvider getVMProvider(IPresentationContext context) {
		if (fDisposed) {
			return null;
		}
		if (!fProviders.containsKey(context)) {
			fProviders.put(context, createViewModelProvider(context));
			context.addPropertyChangeListener(event -> {
				if (IPresentationContext.PROPERTY_DISPOSED.equals(event.getProperty())) {
					IVMProvider provider;
					synchronized (this) {
						provider = fProviders.remove(context);
					}
					if (provider != null) {
						provider.dispose();
					}
				}
			});
		}
		return fProviders.get(context);
	}

	public void dispose() {
		IVMProvider[] providers;
		synchronized (this) {
			fDisposed = true;
			providers = fProviders.values().toArray(new IVMProvider[0]);
			fProviders.clear();
		}
		for (IVMProvider provider : providers) {
			if (provider != null) {
				provider.dispose();
			}
		}
	}

	@Override
	public void update(IChildrenCountUpdate[] updates) {
		for (IChildrenCountUpdate update : updates) {
			IVMProvider provider = getVMProvider(update.getPresentationContext());
			if (provider != null) {
				provider.update(new IChildrenCountUpdate[] { update });
			} else {
				// With no provider, this stub completes the update with an OK status (here and in
				// the two methods below). CDT's adapter sets an error status on such an update
				// before calling done.
				update.setChildCount(0);
				update.done();
			}
		}
	}

	@Override
	public void update(IChildrenUpdate[] updates) {
		for (IChildrenUpdate update : updates) {
			IVMProvider provider = getVMProvider(update.getPresentationContext());
			if (provider != null) {
				provider.update(new IChildrenUpdate[] { update });
			} else {
				update.done();
			}
		}
	}

	@Override
	public void update(IHasChildrenUpdate[] updates) {
		for (IHasChildrenUpdate update : updates) {
			IVMProvider provider = getVMProvider(update.getPresentationContext());
			if (provider != null) {
				provider.update(new IHasChildrenUpdate[] { update });
			} else {
				update.setHasChilren(false);
				update.done();
			}
		}
	}

	@Override
	public IModelProxy createModelProxy(Object element, IPresentationContext context) {
		IVMProvider provider = getVMProvider(context);
		return provider != null ? provider.createModelProxy(element, context) : null;
	}

	@Override
	public IColumnPresentation createColumnPresentation(IPresentationContext context, Object element) {
		IVMProvider provider = getVMProvider(context);
		return provider != null ? provider.createColumnPresentation(context, element) : null;
	}

	@Override
	public String getColumnPresentationId(IPresentationContext context, Object element) {
		IVMProvider provider = getVMProvider(context);
		return provider != null ? provider.getColumnPresentationId(context, element) : null;
	}

	@Override
	public void update(IViewerInputUpdate update) {
		IVMProvider provider = getVMProvider(update.getPresentationContext());
		if (provider != null) {
			provider.update(update);
		} else {
			update.setInputElement(update.getElement());
			update.done();
		}
	}
}
