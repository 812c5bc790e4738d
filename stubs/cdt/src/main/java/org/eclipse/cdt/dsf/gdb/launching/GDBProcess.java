/* Stand-in for Eclipse CDT: the launch's process element for GDB (its console). */
package org.eclipse.cdt.dsf.gdb.launching;

import java.util.Map;

import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.RuntimeProcess;

public class GDBProcess extends RuntimeProcess {

	public GDBProcess(ILaunch launch, Process process, String name, Map<String, String> attributes) {
		super(launch, process, name, attributes);
	}
}
