/* Stand-in for Eclipse CDT: the run control service, its execution contexts and run state events. */
package org.eclipse.cdt.dsf.debug.service;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.datamodel.IDMEvent;
import org.eclipse.cdt.dsf.service.IDsfService;

public interface IRunControl extends IDsfService {

	interface IExecutionDMContext extends IDMContext {
	}

	interface IContainerDMContext extends IExecutionDMContext {
	}

	enum StateChangeReason {
		USER_REQUEST, STEP
	}

	interface ISuspendedDMEvent extends IDMEvent<IExecutionDMContext> {
	}

	interface IResumedDMEvent extends IDMEvent<IExecutionDMContext> {
		StateChangeReason getReason();
	}

	boolean isSuspended(IExecutionDMContext context);
}
