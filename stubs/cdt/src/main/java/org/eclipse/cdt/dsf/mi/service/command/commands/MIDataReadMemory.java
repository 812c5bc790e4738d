/* Stand-in for Eclipse CDT: -data-read-memory [-o offset] address word-format word-size rows cols [aschar]. */
package org.eclipse.cdt.dsf.mi.service.command.commands;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.command.output.MIDataReadMemoryInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

/**
 * The result only wraps GDB's output as it came, unlike CDT's, whose result parses the memory
 * words read.
 */
public class MIDataReadMemory extends MICommand<MIDataReadMemoryInfo> {

	/** @param wordFormat 0 hexadecimal, 1 octal, 2 binary, 3 decimal, others hexadecimal */
	public MIDataReadMemory(IDMContext ctx, long offset, String address, int wordFormat, int wordSize, int rows, int cols,
			Character asChar) {
		super(ctx, "-data-read-memory", params(offset, address, wordFormat, wordSize, rows, cols, asChar)); //$NON-NLS-1$
	}

	private static String[] params(long offset, String address, int wordFormat, int wordSize, int rows, int cols, Character asChar) {
		List<String> p = new ArrayList<>();
		if (offset != 0) {
			p.add("-o"); //$NON-NLS-1$
			p.add(Long.toString(offset));
		}
		p.add(address);
		p.add(wordFormat >= 0 && wordFormat < 4 ? "xotd".substring(wordFormat, wordFormat + 1) : "x"); //$NON-NLS-1$ //$NON-NLS-2$
		p.add(Integer.toString(wordSize));
		p.add(Integer.toString(rows));
		p.add(Integer.toString(cols));
		if (asChar != null) {
			p.add(asChar.toString());
		}
		return p.toArray(new String[0]);
	}

	@Override
	public MIDataReadMemoryInfo getResult(MIOutput output) {
		return new MIDataReadMemoryInfo(output);
	}
}
