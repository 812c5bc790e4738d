package fr.ac6.ide.wise.debug.service;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.service.IDsfService;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.commands.IDebugCommandRequest;

/**
 * Interface of the GDB reset functions.
 * 
 *
 */
public interface IGDBResetFunctions extends IDsfService {

	/**
	 * can reset if IExecutionDMContext is used.
	 * 
	 * @param ctx
	 * @param rm
	 */
	void canDoReset(IRunControl.IExecutionDMContext ctx, DataRequestMonitor<Boolean> rm);

	/**
	 * can reset if ICommandControlDMContext is successfull.
	 * 
	 * @param ctx
	 * @param rm
	 */
	void canDoReset(ICommandControlService.ICommandControlDMContext ctx, DataRequestMonitor<Boolean> rm);

	/**
	 * do reset command
	 * 
	 * @param ctx
	 * @param request
	 * @param launch
	 * @param rm
	 */
	void doReset(ICommandControlService.ICommandControlDMContext ctx, IDebugCommandRequest request, ILaunch launch, DataRequestMonitor<String> rm);
}
