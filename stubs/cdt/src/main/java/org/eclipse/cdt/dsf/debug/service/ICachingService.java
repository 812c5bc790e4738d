/* Stand-in for Eclipse CDT: a service whose cached data can be flushed. */
package org.eclipse.cdt.dsf.debug.service;

import org.eclipse.cdt.dsf.datamodel.IDMContext;

public interface ICachingService {

	/** Flushes what is cached for the context, or everything when it is null. */
	void flushCache(IDMContext context);
}
