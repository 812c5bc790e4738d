/* Stand-in for Eclipse CDT: the result of an MI command, wrapping its MI output. */
package org.eclipse.cdt.dsf.mi.service.command.output;

public class MIInfo {

	private final MIOutput fOutput;

	public MIInfo(MIOutput record) {
		fOutput = record;
	}

	public MIOutput getMIOutput() {
		return fOutput;
	}
}
