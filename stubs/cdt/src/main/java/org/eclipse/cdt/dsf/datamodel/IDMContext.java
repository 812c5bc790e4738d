/* Stand-in for Eclipse CDT: a data-model context, identified by its session and its parent contexts. */
package org.eclipse.cdt.dsf.datamodel;

import org.eclipse.core.runtime.IAdaptable;

public interface IDMContext extends IAdaptable {

	String getSessionId();

	IDMContext[] getParents();
}
