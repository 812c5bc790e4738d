/*
 * Result of a console continue. On construction it joins the text of every console stream record
 * in the reply and marks success when that text begins with Continuing.
 */
package fr.ac6.ide.wise.debug.service.command.output;

import org.eclipse.cdt.dsf.mi.service.command.output.MIConsoleStreamOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOOBRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

public class MIContinueInfo extends MIInfo {
	private boolean fContinueOK;
	private String fFullOutput;
	
	
	public MIContinueInfo(MIOutput record) {
		super(record);		
		parse();	
	}

	protected void parse() {
		MIOutput out=getMIOutput();
		MIOOBRecord[] records=out.getMIOOBRecords();
		StringBuilder builder = new StringBuilder();
		MIConsoleStreamOutput o;

		// Only console stream records are kept, so target and log stream records are skipped. The
		// kept records are joined in arrival order with no separator.
		for (MIOOBRecord rec : records) {
			if (rec instanceof MIConsoleStreamOutput) {
				o = (MIConsoleStreamOutput) rec;
				builder.append(o.getString());
			}
		}

		fFullOutput = builder.toString();
		// The prefix test is case-sensitive. Empty output, for example when no console record
		// arrived, gives false.
		if(fFullOutput.startsWith("Continuing"))
			fContinueOK = true;
		else
			fContinueOK = false;
	}
	
	public Boolean isContinueOK() {
		return fContinueOK;
	}

}
