package fr.ac6.ide.wise.debug.tests;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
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

	@Test
	public void scriptFoldersLeaveOutWhatTheEnvironmentLacks() throws Exception {
		ILaunchConfigurationWorkingCopy wc = TestSupport.workingCopy("No project"); //$NON-NLS-1$
		wc.removeAttribute("org.eclipse.cdt.launch.PROJECT_ATTR"); //$NON-NLS-1$ no ProjDirPath then
		assertEquals(Arrays.asList(System.getenv("OPENOCD_SCRIPTS_PATH")), OpenOCDUtils.getParentScriptDirPaths(wc)); //$NON-NLS-1$
	}

	@Test
	public void versionOfAnOpenOCDInAFolderWithASpace() throws Exception {
		File openocd = new File(Files.createTempDirectory("open ocd").toFile(), "openocd"); //$NON-NLS-1$ //$NON-NLS-2$
		Files.writeString(openocd.toPath(), "#!/bin/sh\necho 'Open On-Chip Debugger 0.12.0' >&2\n"); //$NON-NLS-1$
		openocd.setExecutable(true);
		assertEquals("0.12.0", OpenOCDUtils.getCommandVersion(openocd.getPath(), new String[0])); //$NON-NLS-1$
	}
}
