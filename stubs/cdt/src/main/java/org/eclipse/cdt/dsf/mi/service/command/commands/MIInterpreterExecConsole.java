/* Stand-in for Eclipse CDT: -interpreter-exec console "cmd", a CLI command run through MI. */
package org.eclipse.cdt.dsf.mi.service.command.commands;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;

public class MIInterpreterExecConsole<V extends MIInfo> extends MICommand<V> {

	public MIInterpreterExecConsole(IDMContext ctx, String cmd) {
		super(ctx, "-interpreter-exec", "console", cmd); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
