/* Stand-in for Eclipse CDT: an out-of-band record of GDB's MI output (stream or async output). */
package org.eclipse.cdt.dsf.mi.service.command.output;

public abstract class MIOOBRecord {
}
