/* Stand-in for Eclipse CDT: GDB's MI output for one command: out-of-band records and the result record. */
package org.eclipse.cdt.dsf.mi.service.command.output;

public class MIOutput {

	private final String fResultRecord;
	private final MIOOBRecord[] fOOBRecords;

	/** @param resultRecord the result record text, e.g. ^done,value="1" */
	public MIOutput(String resultRecord, MIOOBRecord[] oobRecords) {
		fResultRecord = resultRecord;
		fOOBRecords = oobRecords;
	}

	public MIOOBRecord[] getMIOOBRecords() {
		return fOOBRecords;
	}

	/** The output as GDB prints it. */
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		for (MIOOBRecord r : fOOBRecords) {
			b.append(r);
		}
		return b.append(fResultRecord).append('\n').toString();
	}
}
