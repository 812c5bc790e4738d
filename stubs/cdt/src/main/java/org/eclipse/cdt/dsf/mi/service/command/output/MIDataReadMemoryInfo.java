/* Stand-in for Eclipse CDT: the result of -data-read-memory. */
package org.eclipse.cdt.dsf.mi.service.command.output;

public class MIDataReadMemoryInfo extends MIInfo {

	public MIDataReadMemoryInfo(MIOutput record) {
		super(record);
	}
}
