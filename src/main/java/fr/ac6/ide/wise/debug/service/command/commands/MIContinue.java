/*
 * Runs GDB's continue through the console interpreter for the given context.
 */
package fr.ac6.ide.wise.debug.service.command.commands;

import fr.ac6.ide.wise.debug.service.command.output.MIContinueInfo;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.command.commands.MIInterpreterExecConsole;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

public class MIContinue extends MIInterpreterExecConsole<MIContinueInfo> {

	private static final String COMMAND ="continue";
	
	public MIContinue(IDMContext ctx) {
		super(ctx, COMMAND);
	}

	/**
	 * The result is a MIContinueInfo, which parses the console stream when it is built and judges
	 * success from that text rather than from the MI result class.
	 */
	@Override
	public MIContinueInfo getResult(MIOutput output) {
		return new MIContinueInfo(output);
	}
}
