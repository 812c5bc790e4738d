/*
 * Builds the extra GDB commands this debugger needs on top of the inherited command set: a target
 * reset, a console continue and a free-form console command. Each method only builds the command
 * for the given control context; the caller must still queue it on the command control service to
 * run it.
 */
package fr.ac6.ide.wise.debug.service.command;

import fr.ac6.ide.wise.debug.service.command.commands.CLIReset;
import fr.ac6.ide.wise.debug.service.command.commands.MIContinue;
import fr.ac6.ide.wise.debug.service.command.commands.MIUserCommand;
import fr.ac6.ide.wise.debug.service.command.output.MIContinueInfo;
import fr.ac6.ide.wise.debug.service.command.output.MIUserCommandInfo;

import org.eclipse.cdt.dsf.debug.service.command.ICommand;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.gdb.service.command.CommandFactory_6_8;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;

public class DebugCommandFactory extends CommandFactory_6_8 {

	public ICommand<MIInfo> createCLIReset(ICommandControlService.ICommandControlDMContext ctx) {
		return new CLIReset(ctx);
	}

	public ICommand<MIContinueInfo> createMIContinue(ICommandControlService.ICommandControlDMContext ctx) {
		return new MIContinue(ctx);
	}

	/**
	 * cmd is passed through unchanged as the console text.
	 */
	public ICommand<MIUserCommandInfo> createMIUserCommand(ICommandControlService.ICommandControlDMContext ctx,String cmd) {
		return new MIUserCommand(ctx,cmd);
	}

}
