/*
 * Runs an arbitrary command text through GDB's console interpreter. It wraps the reply in
 * MIUserCommandInfo, which judges failure from the console text.
 */
package fr.ac6.ide.wise.debug.service.command.commands;

import fr.ac6.ide.wise.debug.service.command.output.MIUserCommandInfo;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.command.commands.MIInterpreterExecConsole;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

public class MIUserCommand extends MIInterpreterExecConsole<MIUserCommandInfo>{

	private static final String COMMAND = "";
	
	/**
	 * cmd is neither checked nor escaped. Java string concatenation turns a null cmd into the text
	 * null.
	 */
	public MIUserCommand(IDMContext ctx,String cmd) {
		super(ctx,COMMAND+cmd);
	}

	@Override
	public MIUserCommandInfo getResult(MIOutput output) {
		return new MIUserCommandInfo(output);
	}
}
