package fr.ac6.ide.wise.debug.launching;

import fr.ac6.ide.wise.debug.IDebugConstants;
import fr.ac6.ide.wise.debug.openocd.OpenOCDProcess;

import java.util.Map;

import org.eclipse.cdt.dsf.gdb.launching.GDBProcess;
import org.eclipse.cdt.dsf.gdb.launching.InferiorRuntimeProcess;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.IProcessFactory;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.RuntimeProcess;

/**
 * Factory to handle processes. At the difference with the original factory, this one
 * also handle OpenOCD process
 */
public class DebugProcessFactory implements IProcessFactory {

	public static final String PROCESS_FACTORY_ID = "fr.ac6.ide.wise.debug.launching.DebugProcessFactory"; //$NON-NLS-1$

	/**
	 * Creates a GDBProcess, InferiorRuntimeProcess or OpenOCDProcess depending on
	 * the creation attribute, and a RuntimeProcess otherwise.
	 */
	@Override
	public IProcess newProcess(ILaunch launch, Process process, String label, Map<String, String> attributes) {
		if (attributes != null) {
			// The creation type attribute chooses the IProcess class; unknown or missing values
			// fall back to a plain RuntimeProcess.
			if ("org.eclipse.cdt.dsf.gdb.gdbProcess".equals(attributes.get("org.eclipse.cdt.dsf.gdb.createProcessType"))) { //$NON-NLS-1$ //$NON-NLS-2$
				return new GDBProcess(launch, process, label, attributes);
			} else if ("org.eclipse.cdt.dsf.gdb.inferiorProcess".equals(attributes.get("org.eclipse.cdt.dsf.gdb.createProcessType"))) { //$NON-NLS-1$ //$NON-NLS-2$
				return new InferiorRuntimeProcess(launch, process, label, attributes);
			} else if (IDebugConstants.OPENOCD_PROCESS_CREATION_VALUE.equals(attributes.get("org.eclipse.cdt.dsf.gdb.createProcessType"))) { //$NON-NLS-1$
				return new OpenOCDProcess(launch, process, label, attributes);
			}
		}
		return new RuntimeProcess(launch, process, label, attributes);
	}

}
