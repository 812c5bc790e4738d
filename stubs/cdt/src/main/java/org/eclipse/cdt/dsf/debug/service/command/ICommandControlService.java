/* Stand-in for Eclipse CDT: the command control as a session service, with its context. */
package org.eclipse.cdt.dsf.debug.service.command;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.service.IDsfService;

public interface ICommandControlService extends ICommandControl, IDsfService {

	interface ICommandControlDMContext extends IDMContext {
	}

	ICommandControlDMContext getContext();
}
