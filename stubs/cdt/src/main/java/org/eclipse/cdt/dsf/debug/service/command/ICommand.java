/* Stand-in for Eclipse CDT: a command for a debugger back end, whose result is of type V. */
package org.eclipse.cdt.dsf.debug.service.command;

import org.eclipse.cdt.dsf.datamodel.IDMContext;

public interface ICommand<V> {

	IDMContext getContext();
}
