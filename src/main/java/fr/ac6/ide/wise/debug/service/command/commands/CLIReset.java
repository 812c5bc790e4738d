/*
 * CLI command with a plain MIInfo result that sends the fixed text monitor reset halt to GDB for
 * the given context.
 */
package fr.ac6.ide.wise.debug.service.command.commands;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.command.commands.CLICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;

public class CLIReset extends CLICommand<MIInfo>{

	private static final String RESET_COMMAND = "monitor reset halt";
	
	public CLIReset(IDMContext ctx) {
		super(ctx, RESET_COMMAND);
	}

}
