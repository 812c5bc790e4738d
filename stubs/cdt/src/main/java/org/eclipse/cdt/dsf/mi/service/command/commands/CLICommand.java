/* Stand-in for Eclipse CDT: a GDB command given as the text typed on GDB's command line. */
package org.eclipse.cdt.dsf.mi.service.command.commands;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;

public class CLICommand<V extends MIInfo> extends MICommand<V> {

	public CLICommand(IDMContext ctx, String oper) {
		super(ctx, oper);
	}
}
