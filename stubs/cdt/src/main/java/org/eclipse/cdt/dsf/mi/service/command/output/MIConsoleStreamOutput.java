/* Stand-in for Eclipse CDT: a console stream record of GDB's MI output (~"text"). */
package org.eclipse.cdt.dsf.mi.service.command.output;

public class MIConsoleStreamOutput extends MIOOBRecord {

	private final String fText;

	public MIConsoleStreamOutput(String text) {
		fText = text;
	}

	public String getString() {
		return fText;
	}

	@Override
	public String toString() {
		return "~\"" + fText.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"\n"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
