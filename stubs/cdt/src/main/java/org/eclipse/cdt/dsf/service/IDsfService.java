/* Stand-in for Eclipse CDT: a service of a DSF session. */
package org.eclipse.cdt.dsf.service;

import org.eclipse.cdt.dsf.concurrent.RequestMonitor;

public interface IDsfService {

	/** Service property holding the id of the session the service belongs to. */
	String PROP_SESSION_ID = "org.eclipse.cdt.dsf.service.IService.session_id"; //$NON-NLS-1$

	DsfSession getSession();

	void initialize(RequestMonitor requestMonitor);

	void shutdown(RequestMonitor requestMonitor);
}
