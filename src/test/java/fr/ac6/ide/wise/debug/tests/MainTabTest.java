package fr.ac6.ide.wise.debug.tests;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import fr.ac6.ide.wise.debug.ui.tabs.MainTab;

/**
 * The Main tab's detection of board, SoC, series and SVD from the project's build configuration:
 * the target database, then the project's own boards, then the SoC.
 */
public class MainTabTest {

	private static final String SOC = "STM32F407VGTx"; //$NON-NLS-1$
	private static final String[] KEYS = { "BOARD", "SOC", "SERIES", "SVD" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	@Test
	public void databaseBoardFillsTargetAndSvd() throws Exception {
		assertEquals("STM32F4DISCOVERY STM32F407VGTx STM32F4 targets/STM32F407.svd", detect("STM32F4DISCOVERY", SOC)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void projectBoardThenSocFallback() throws Exception {
		IFile boards = TestSupport.project().getFile("boards.xml"); //$NON-NLS-1$
		boards.create(new ByteArrayInputStream(("<targets><board name=\"MYBOARD\" soc=\"" + SOC + "\" svd=\"my.svd\"/>" //$NON-NLS-1$ //$NON-NLS-2$
				+ "<board name=\"STM32F4DISCOVERY\" soc=\"" + SOC + "\" svd=\"mine.svd\"/></targets>").getBytes()), //$NON-NLS-1$ //$NON-NLS-2$
				true, null);
		try {
			assertEquals("MYBOARD STM32F407VGTx STM32F4 blinky/my.svd", detect("MYBOARD", SOC)); //$NON-NLS-1$ //$NON-NLS-2$
			// The database is searched before the project's boards.
			assertEquals("STM32F4DISCOVERY STM32F407VGTx STM32F4 targets/STM32F407.svd", detect("STM32F4DISCOVERY", SOC)); //$NON-NLS-1$ //$NON-NLS-2$
			assertEquals("NOBOARD STM32F407VGTx STM32F4 targets/STM32F407.svd", detect("NOBOARD", SOC)); //$NON-NLS-1$ //$NON-NLS-2$
		} finally {
			boards.delete(true, null);
		}
	}

	/**
	 * Names the board and SoC in the project's Debug build configuration, runs the tab's defaults
	 * and then its apply on a configuration cleared of their results, and tells what both found:
	 * "board SoC series folder/svd".
	 */
	private static String detect(String board, String soc) throws Exception {
		IProject project = TestSupport.project();
		IEclipsePreferences prefs = new ProjectScope(project).getNode("fr.ac6.ide.wise.managedbuild.core"); //$NON-NLS-1$
		String oldBoard = prefs.get("Debug.board", null), oldSoc = prefs.get("Debug.soc", null); //$NON-NLS-1$ //$NON-NLS-2$
		prefs.put("Debug.board", board); //$NON-NLS-1$
		prefs.put("Debug.soc", soc); //$NON-NLS-1$
		try {
			ILaunchConfigurationWorkingCopy wc = TestSupport.workingCopy("Main tab"); //$NON-NLS-1$
			return TestSupport.ui(() -> {
				Shell shell = new Shell();
				try {
					MainTab tab = new MainTab();
					tab.createControl(shell);
					tab.setDefaults(wc);
					String defaults = found(wc);
					for (String key : KEYS) {
						wc.removeAttribute("fr.ac6.ide.wise.debug." + key); //$NON-NLS-1$
					}
					tab.initializeFrom(wc);
					tab.performApply(wc);
					String applied = found(wc);
					return defaults.equals(applied) ? defaults : defaults + ", on apply " + applied; //$NON-NLS-1$
				} finally {
					shell.dispose();
				}
			});
		} finally {
			prefs.put("Debug.board", oldBoard); //$NON-NLS-1$
			prefs.put("Debug.soc", oldSoc); //$NON-NLS-1$
		}
	}

	private static String found(ILaunchConfigurationWorkingCopy wc) throws Exception {
		String text = ""; //$NON-NLS-1$
		for (String key : KEYS) {
			text += wc.getAttribute("fr.ac6.ide.wise.debug." + key, "-") + " "; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		File svd = new File(text.substring(text.lastIndexOf(' ', text.length() - 2)).trim()).getAbsoluteFile();
		return text.substring(0, text.lastIndexOf(' ', text.length() - 2) + 1) + svd.getParentFile().getName() + "/" //$NON-NLS-1$
				+ svd.getName();
	}
}
