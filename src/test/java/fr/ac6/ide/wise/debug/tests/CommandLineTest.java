package fr.ac6.ide.wise.debug.tests;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.junit.Test;

import fr.ac6.ide.wise.debug.openocd.OpenOCDUtils;

/** The OpenOCD command lines a launch starts, built from its launch configuration. */
public class CommandLineTest {

	@Test
	public void serverCommandLineKeepsQuotedExtraFlagWhole() throws Exception {
		ILaunchConfiguration config = TestSupport.config("Flags", //$NON-NLS-1$
				wc -> wc.setAttribute("fr.ac6.ide.wise.debug.OTHER_FLAGS", "-d2 -c \"log_output my log.txt\"")); //$NON-NLS-1$ //$NON-NLS-2$
		assertArrayEquals(new String[] { "openocd", "-s", TestSupport.project().getLocation().toOSString(), //$NON-NLS-1$ //$NON-NLS-2$
				"-s", System.getenv("OPENOCD_SCRIPTS_PATH"), "-f", "Flags.cfg", "-c", "gdb_port 3333", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
				"-c", "tcl_port disabled", "-c", "telnet_port disabled", "-d2", "-c", "log_output my log.txt" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
				OpenOCDUtils.getServerCommandLineArray(config));
	}

	@Test
	public void programmerCommandLineQuotesPathWithSpace() throws Exception {
		ILaunchConfiguration config = TestSupport.config("Program", //$NON-NLS-1$
				wc -> wc.setAttribute("org.eclipse.cdt.launch.PROGRAM_NAME", "Debug/my $blinky[1].elf")); //$NON-NLS-1$ //$NON-NLS-2$
		String[] line = OpenOCDUtils.getProgrammerCommandLineArray(config);
		assertEquals(Arrays.asList("-f", "Program.cfg", "-c"), Arrays.asList(line).subList(line.length - 4, line.length - 1)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// one Tcl word for OpenOCD: quoted, with Tcl's special characters escaped
		assertEquals("program \"Debug/my \\$blinky\\[1\\].elf\" verify reset exit ", line[line.length - 1]); //$NON-NLS-1$
	}
}
