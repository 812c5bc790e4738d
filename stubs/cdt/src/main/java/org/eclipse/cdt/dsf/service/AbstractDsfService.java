/*
 * Stand-in for Eclipse CDT: base of DSF services. register() publishes the service in the OSGi
 * registry with the session id property, so trackers of that session find it.
 */
package org.eclipse.cdt.dsf.service;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;

import org.eclipse.cdt.dsf.concurrent.DsfExecutor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

public abstract class AbstractDsfService implements IDsfService {

	private final DsfSession fSession;
	private DsfServicesTracker fTracker;
	private ServiceRegistration<?> fRegistration;
	private Dictionary<String, Object> fProperties;

	public AbstractDsfService(DsfSession session) {
		fSession = session;
	}

	protected abstract BundleContext getBundleContext();

	@Override
	public DsfSession getSession() {
		return fSession;
	}

	public DsfExecutor getExecutor() {
		return fSession.getExecutor();
	}

	public Dictionary<String, ?> getProperties() {
		return fProperties;
	}

	public synchronized DsfServicesTracker getServicesTracker() {
		if (fTracker == null) {
			fTracker = new DsfServicesTracker(getBundleContext(), fSession.getId());
		}
		return fTracker;
	}

	@Override
	public void initialize(RequestMonitor rm) {
		// Only completes the monitor; CDT's AbstractDsfService.initialize also creates the
		// session's services tracker here, while this stub creates it lazily in
		// getServicesTracker.
		rm.done();
	}

	@Override
	public void shutdown(RequestMonitor rm) {
		if (fTracker != null) {
			fTracker.dispose();
		}
		rm.done();
	}

	protected void register(String[] classes, Dictionary<String, ?> properties) {
		Hashtable<String, Object> props = new Hashtable<>();
		for (Enumeration<String> keys = properties.keys(); keys.hasMoreElements();) {
			String key = keys.nextElement();
			props.put(key, properties.get(key));
		}
		props.put(PROP_SESSION_ID, fSession.getId());
		fProperties = props;
		fRegistration = getBundleContext().registerService(classes, this, props);
	}

	protected void unregister() {
		if (fRegistration != null) {
			fRegistration.unregister();
			fRegistration = null;
		}
	}
}
