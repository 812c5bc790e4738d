package fr.ac6.ide.wise.debug.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.IDebugUIConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** The Debug Configurations dialog on a configuration of the plug-in's type. */
public class LaunchDialogTest {

	@Test
	public void dialogShowsTheFourTabs() throws Exception {
		ILaunchConfiguration config = TestSupport.config("Dialog", wc -> { }); //$NON-NLS-1$
		Display.getDefault().asyncExec(() -> DebugUITools.openLaunchConfigurationDialogOnGroup(
				Display.getDefault().getActiveShell(), new StructuredSelection(config), IDebugUIConstants.ID_DEBUG_LAUNCH_GROUP));
		String[] tabs = new String[1];
		try {
			assertTrue(TestSupport.waitFor(() -> {
				Display.getDefault().syncExec(() -> {
					for (Shell shell : Display.getDefault().getShells()) {
						if (shell.getText().equals("Debug Configurations")) { //$NON-NLS-1$
							tabs[0] = tabs(shell);
							shell.close();
						}
					}
				});
				return tabs[0] != null;
			}));
			assertEquals("Main Debugger Source Common ", tabs[0]); //$NON-NLS-1$
		} finally {
			config.delete();
		}
	}

	private static String tabs(Control control) {
		String text = ""; //$NON-NLS-1$
		if (control instanceof CTabFolder) {
			for (CTabItem item : ((CTabFolder) control).getItems()) {
				text += item.getText() + " "; //$NON-NLS-1$
			}
		} else if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				text += tabs(child);
			}
		}
		return text;
	}
}
