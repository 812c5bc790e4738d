package fr.ac6.ide.wise.debug.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.IDebugUIConstants;
import org.junit.BeforeClass;
import org.junit.Test;

/** Debug and run launches through the plug-in's delegate, with the OpenOCD and GDB stand-ins. */
public class LaunchTest {

	private static final String SERIAL_ATTR = "fr.ac6.ide.wise.debug.DEBUG_SERIAL"; //$NON-NLS-1$

	/** The failed launches are looked at after the fact: the workbench must not drop them. */
	@BeforeClass
	public static void keepTerminatedLaunches() {
		DebugUITools.getPreferenceStore().setValue(IDebugUIConstants.PREF_AUTO_REMOVE_OLD_LAUNCHES, false);
	}

	@Test
	public void debugLaunchStartsOpenOcdAndGdb() throws Exception {
		ILaunch launch = TestSupport.launch(TestSupport.config("Board debug", wc -> { }), "debug"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			assertTrue(TestSupport.project().getFile("Board debug.cfg").exists()); //$NON-NLS-1$
			assertEquals("OpenOCDProcess,GDBProcess", Arrays.stream(launch.getProcesses()) //$NON-NLS-1$
					.map(p -> p.getClass().getSimpleName()).collect(Collectors.joining(","))); //$NON-NLS-1$
			// OpenOCD's stderr, read by the backend before the console, is replayed there
			assertTrue(TestSupport.waitFor(() -> console(launch, 0).contains("Info : Listening on port 3333"))); //$NON-NLS-1$
		} finally {
			launch.terminate();
		}
	}

	@Test
	public void failedLaunchesGiveReadableErrorsAndLeaveNothingRunning() throws Exception {
		ILaunchConfiguration noProbe = TestSupport.config("No probe", wc -> wc.setAttribute(SERIAL_ATTR, "0000")); //$NON-NLS-1$ //$NON-NLS-2$
		CoreException e = assertThrows(CoreException.class, () -> TestSupport.launch(noProbe, "debug")); //$NON-NLS-1$
		assertEquals("OpenOCD has failed [1].\n\nInit mode failed (unable to connect to the target)\n\n" //$NON-NLS-1$
				+ "For more details, go to the openocd console output.", e.getMessage()); //$NON-NLS-1$
		assertEquals(0, TestSupport.closeDialogs("OpenOCD")); //$NON-NLS-1$ the launch's own error dialog shows it once
		ILaunch launch = launchOf(noProbe);
		assertTrue(launch.isTerminated());
		assertTrue(TestSupport.waitFor(() -> ProcessHandle.current().descendants()
				.noneMatch(p -> p.info().commandLine().orElse("").contains("openocd")))); //$NON-NLS-1$ //$NON-NLS-2$

		// No server version: the launch fails before anything starts
		ILaunchConfiguration noServer = TestSupport.config("No server", //$NON-NLS-1$
				wc -> wc.setAttribute("fr.ac6.ide.wise.debug.DEBUG_SERVER", "/nonexistent/openocd")); //$NON-NLS-1$ //$NON-NLS-2$
		e = assertThrows(CoreException.class, () -> TestSupport.launch(noServer, "debug")); //$NON-NLS-1$
		assertEquals("Error with command: /nonexistent/openocd --version", e.getMessage()); //$NON-NLS-1$
	}

	@Test
	public void runLaunchProgramsTheImage() throws Exception {
		IFile hex = TestSupport.project().getFile("Debug/blinky.hex"); //$NON-NLS-1$
		hex.create(new ByteArrayInputStream(":00000001FF\n".getBytes()), true, null); //$NON-NLS-1$
		try {
			ILaunch launch = TestSupport.launch(TestSupport.config("Board run", wc -> { }), "run"); //$NON-NLS-1$ //$NON-NLS-2$
			assertTrue(launch.isTerminated());
			assertTrue(TestSupport.waitFor(() -> console(launch, 0).contains("Info : wrote 12 bytes from file Debug/blinky.hex"))); //$NON-NLS-1$
			assertTrue(console(launch, 0).contains("** Programming Finished **")); //$NON-NLS-1$
		} finally {
			hex.delete(true, null);
		}

		ILaunchConfiguration missing = TestSupport.config("Missing image", //$NON-NLS-1$
				wc -> wc.setAttribute("org.eclipse.cdt.launch.PROGRAM_NAME", "Debug/missing.elf")); //$NON-NLS-1$ //$NON-NLS-2$
		CoreException e = assertThrows(CoreException.class, () -> TestSupport.launch(missing, "run")); //$NON-NLS-1$
		assertTrue(e.getMessage(), e.getMessage().startsWith("OpenOCD has failed [1].\n\nError: couldn't open Debug/missing.elf")); //$NON-NLS-1$
	}

	private static String console(ILaunch launch, int process) {
		try {
			return TestSupport.consoleText(launch.getProcesses()[process]);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static ILaunch launchOf(ILaunchConfiguration config) {
		return Arrays.stream(DebugPlugin.getDefault().getLaunchManager().getLaunches())
				.filter(l -> config.equals(l.getLaunchConfiguration())).reduce((a, b) -> b).get();
	}
}
