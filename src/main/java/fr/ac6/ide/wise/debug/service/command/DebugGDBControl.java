/*
 * Extends the JTAG GDB control service to keep the launch configuration it is built with and
 * return it from a getter. The same configuration is also passed to the superclass.
 */
package fr.ac6.ide.wise.debug.service.command;

import org.eclipse.cdt.debug.gdbjtag.core.dsf.gdb.service.GDBJtagControl_7_12;
import org.eclipse.cdt.dsf.mi.service.command.CommandFactory;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunchConfiguration;

public class DebugGDBControl extends GDBJtagControl_7_12 {

	private ILaunchConfiguration fConfig;

	public DebugGDBControl(DsfSession session, ILaunchConfiguration config, CommandFactory factory) {
		super(session, config, factory);
		fConfig=config;
	}

	public ILaunchConfiguration getLaunchConfiguration(){
		return this.fConfig;
	}
}
