/* Stand-in for Eclipse CDT: the GDB command control, with the process shown as the GDB console. */
package org.eclipse.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.mi.service.IMICommandControl;

public interface IGDBControl extends IMICommandControl {

	Process getGDBBackendProcess();
}
