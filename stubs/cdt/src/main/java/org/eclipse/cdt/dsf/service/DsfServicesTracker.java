/* Stand-in for Eclipse CDT: finds the OSGi services of one DSF session (by its session id property). */
package org.eclipse.cdt.dsf.service;

import java.util.ArrayList;
import java.util.List;

import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;

public class DsfServicesTracker {

	private final BundleContext fContext;
	private final String fFilter;
	private final List<ServiceReference<?>> fGotten = new ArrayList<>();

	public DsfServicesTracker(BundleContext context, String sessionId) {
		fContext = context;
		fFilter = "(" + IDsfService.PROP_SESSION_ID + "=" + sessionId + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/** The session's service registered under the given type, or null. */
	public synchronized <V> V getService(Class<V> serviceClass) {
		try {
			ServiceReference<?>[] refs = fContext.getServiceReferences(serviceClass.getName(), fFilter);
			if (refs == null) {
				return null;
			}
			Object service = fContext.getService(refs[0]);
			if (service != null) {
				fGotten.add(refs[0]);
			}
			return serviceClass.cast(service);
		} catch (InvalidSyntaxException | IllegalStateException e) {
			return null;
		}
	}

	public synchronized void dispose() {
		for (ServiceReference<?> ref : fGotten) {
			try {
				fContext.ungetService(ref);
			} catch (IllegalStateException e) {
				// the bundle context is no longer valid: nothing left to release
			}
		}
		fGotten.clear();
	}
}
