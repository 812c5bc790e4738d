/*
 * Result of a user console command. On construction it joins every console stream record of the
 * reply and treats the command as failed if that text contains error.
 */
package fr.ac6.ide.wise.debug.service.command.output;

import org.eclipse.cdt.dsf.mi.service.command.output.MIConsoleStreamOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOOBRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

public class MIUserCommandInfo  extends MIInfo {
	private boolean fIsOK;
	private String fFullOutput;
	
	
	public MIUserCommandInfo(MIOutput record) {
		super(record);		
		parse();	
	}

	protected void parse() {
		MIOutput out=getMIOutput();
		MIOOBRecord[] records=out.getMIOOBRecords();
			
		StringBuilder builder = new StringBuilder();
		MIConsoleStreamOutput o;

		for (MIOOBRecord rec : records) {
			if (rec instanceof MIConsoleStreamOutput) {
				o = (MIConsoleStreamOutput) rec;
				builder.append(o.getString());
			}
		}

		fFullOutput = builder.toString();
		// This is a case-sensitive substring test anywhere in the text. Text containing only
		// Error, or an empty reply, counts as OK. A line such as no error found counts as a
		// failure.
		if(fFullOutput.contains("error"))
			fIsOK = false;
		else
			fIsOK = true;

	}
	
	public Boolean isOK() {
		return fIsOK;
	}

}
