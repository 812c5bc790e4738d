/* Stand-in for Eclipse CDT: makes the MI commands sent to GDB. */
package org.eclipse.cdt.dsf.mi.service.command;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.command.ICommand;
import org.eclipse.cdt.dsf.mi.service.command.commands.MIDataReadMemory;
import org.eclipse.cdt.dsf.mi.service.command.output.MIDataReadMemoryInfo;

/**
 * Makes only -data-read-memory here; CDT's factory makes many MI commands.
 */
public class CommandFactory {

	public ICommand<MIDataReadMemoryInfo> createMIDataReadMemory(IDMContext ctx, long offset, String address, int wordFormat,
			int wordSize, int rows, int cols, Character asChar) {
		return new MIDataReadMemory(ctx, offset, address, wordFormat, wordSize, rows, cols, asChar);
	}
}
