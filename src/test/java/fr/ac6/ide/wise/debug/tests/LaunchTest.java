package fr.ac6.ide.wise.debug.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.eclipse.debug.core.ILaunch;
import org.junit.Test;

/** Debug and run launches through the plug-in's delegate, with the OpenOCD and GDB stand-ins. */
public class LaunchTest {

	@Test
	public void debugLaunchStartsOpenOcdAndGdb() throws Exception {
		ILaunch launch = TestSupport.launch(TestSupport.config("Board debug", wc -> { }), "debug"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			assertTrue(TestSupport.project().getFile("Board debug.cfg").exists()); //$NON-NLS-1$
			assertEquals("OpenOCDProcess,GDBProcess", Arrays.stream(launch.getProcesses()) //$NON-NLS-1$
					.map(p -> p.getClass().getSimpleName()).collect(Collectors.joining(","))); //$NON-NLS-1$
			assertTrue(TestSupport.waitFor(() -> launch.getProcesses()[0].getStreamsProxy().getOutputStreamMonitor()
					.getContents().contains("Listening on port 3333"))); //$NON-NLS-1$
		} finally {
			launch.terminate();
		}
	}
}
