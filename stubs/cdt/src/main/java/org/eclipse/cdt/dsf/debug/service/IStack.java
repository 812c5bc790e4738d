/* Stand-in for Eclipse CDT: the stack service's frame context. */
package org.eclipse.cdt.dsf.debug.service;

import org.eclipse.cdt.dsf.datamodel.IDMContext;

public interface IStack {

	interface IFrameDMContext extends IDMContext {
	}
}
