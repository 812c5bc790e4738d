/*
 * Stand-in for Eclipse CDT: creates the services of a GDB JTAG session: the command control (with
 * its in-memory stand-in target), the run control and the breakpoints manager.
 */
package org.eclipse.cdt.debug.gdbjtag.core.dsf.gdb.service;

import org.eclipse.cdt.dsf.debug.service.IDsfDebugServicesFactory;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControl;
import org.eclipse.cdt.dsf.gdb.service.command.CommandFactory_6_8;
import org.eclipse.cdt.dsf.gdb.service.command.IGDBControl;
import org.eclipse.cdt.dsf.mi.service.MIBreakpointsManager;
import org.eclipse.cdt.dsf.mi.service.MIRunControl;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunchConfiguration;

public class GdbJtagDebugServicesFactory implements IDsfDebugServicesFactory {

	private final String fVersion;
	private final ILaunchConfiguration fConfig;

	public GdbJtagDebugServicesFactory(String version, ILaunchConfiguration config) {
		fVersion = version;
		fConfig = config;
	}

	/** Command control for any type IGDBControl implements, run control, breakpoints manager; else null. */
	@Override
	public <V> V createService(Class<V> clazz, DsfSession session, Object... optionalArguments) {
		if (clazz.isAssignableFrom(IGDBControl.class)) {
			return clazz.cast(createCommandControl(session, fConfig));
		}
		if (clazz.isAssignableFrom(MIRunControl.class)) {
			return clazz.cast(new MIRunControl(session));
		}
		if (clazz == MIBreakpointsManager.class) {
			return clazz.cast(new MIBreakpointsManager(session));
		}
		return null;
	}

	protected ICommandControl createCommandControl(DsfSession session, ILaunchConfiguration config) {
		return new GDBJtagControl_7_12(session, config, new CommandFactory_6_8());
	}

	/** Compares the GDB version given at construction with the given one, number by number: <0, 0 or >0. */
	public int compareVersionWith(String version) {
		String[] mine = fVersion.split("\\D+"); //$NON-NLS-1$
		String[] other = version.split("\\D+"); //$NON-NLS-1$
		for (int i = 0; i < Math.max(mine.length, other.length); i++) {
			int diff = number(mine, i) - number(other, i);
			if (diff != 0) {
				return diff;
			}
		}
		return 0;
	}

	private static int number(String[] parts, int i) {
		return i < parts.length && !parts[i].isEmpty() ? Integer.parseInt(parts[i]) : 0;
	}
}
