/* Stand-in for Eclipse CDT: images of the GDB JTAG launch tabs (the platform's debug image here). */
package org.eclipse.cdt.debug.gdbjtag.ui;

import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.IDebugUIConstants;
import org.eclipse.swt.graphics.Image;

public class GDBJtagImages {

	public static Image getDebuggerTabImage() {
		return DebugUITools.getImage(IDebugUIConstants.IMG_ACT_DEBUG);
	}
}
