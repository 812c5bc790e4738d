package fr.ac6.ide.wise.debug.tests;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import fr.ac6.ide.wise.debug.ui.tabs.DebuggerTab;
import fr.ac6.ide.wise.debug.ui.tabs.MainTab;

/**
 * Test fixture: a project whose "Debug" build configuration names the shipped board, launch
 * configurations made by the plug-in's tabs as the launch dialog makes them, and launches.
 */
final class TestSupport {

	static final String PROJECT = "blinky"; //$NON-NLS-1$
	static final String TYPE = "fr.ac6.ide.wise.debug.launchConfigurationType"; //$NON-NLS-1$

	private TestSupport() {
	}

	/** The project, made on first use, with Debug/blinky.elf and its build configuration's board. */
	static IProject project() throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(PROJECT);
		if (!project.exists()) {
			project.create(null);
			project.open(null);
			IFolder debug = project.getFolder("Debug"); //$NON-NLS-1$
			debug.create(true, true, null);
			debug.getFile("blinky.elf").create(new ByteArrayInputStream(new byte[] { 0x7f, 'E', 'L', 'F' }), true, null); //$NON-NLS-1$
			IEclipsePreferences cdt = new ProjectScope(project).getNode("org.eclipse.cdt.core"); //$NON-NLS-1$
			cdt.put("configurations", "Debug"); //$NON-NLS-1$ //$NON-NLS-2$
			cdt.flush();
			IEclipsePreferences target = new ProjectScope(project).getNode("fr.ac6.ide.wise.managedbuild.core"); //$NON-NLS-1$
			target.put("Debug.board", "STM32F4DISCOVERY"); //$NON-NLS-1$ //$NON-NLS-2$
			target.put("Debug.soc", "STM32F407VGTx"); //$NON-NLS-1$ //$NON-NLS-2$
			target.put("Debug.series", "STM32F4"); //$NON-NLS-1$ //$NON-NLS-2$
			target.flush();
		}
		return project;
	}

	/**
	 * A new launch configuration of the project's program, filled by the Main and Debugger tabs
	 * (defaults, then apply) and then by the given edit.
	 */
	static ILaunchConfiguration config(String name, Consumer<ILaunchConfigurationWorkingCopy> edit) throws Exception {
		project();
		ILaunchConfigurationWorkingCopy wc = DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurationType(TYPE)
				.newInstance(null, name);
		wc.setAttribute("org.eclipse.cdt.launch.PROJECT_ATTR", PROJECT); //$NON-NLS-1$
		wc.setAttribute("org.eclipse.cdt.launch.PROGRAM_NAME", "Debug/blinky.elf"); //$NON-NLS-1$ //$NON-NLS-2$
		// The shell stays: the Debugger tab fills its serial list later, on the UI thread.
		ui(() -> {
			Shell shell = new Shell();
			for (ILaunchConfigurationTab tab : new ILaunchConfigurationTab[] { new MainTab(), new DebuggerTab() }) {
				tab.createControl(shell);
				tab.setDefaults(wc);
				tab.initializeFrom(wc);
				tab.performApply(wc);
			}
			return null;
		});
		edit.accept(wc);
		return wc.doSave();
	}

	/** A new unsaved launch configuration of the project, with no other attribute. */
	static ILaunchConfigurationWorkingCopy workingCopy(String name) throws Exception {
		project();
		ILaunchConfigurationWorkingCopy wc = DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurationType(TYPE)
				.newInstance(null, name);
		wc.setAttribute("org.eclipse.cdt.launch.PROJECT_ATTR", PROJECT); //$NON-NLS-1$
		return wc;
	}

	static ILaunch launch(ILaunchConfiguration config, String mode) throws Exception {
		return config.launch(mode, new NullProgressMonitor());
	}

	/**
	 * The text of the process's console once the platform has made it ("" before). The console
	 * takes over the stream monitors' buffered text, so it is read there (reflectively: the
	 * console classes are not visible to the plug-in).
	 */
	static String consoleText(IProcess process) throws Exception {
		Object console = DebugUITools.class.getMethod("getConsole", IProcess.class).invoke(null, process); //$NON-NLS-1$
		if (console == null) {
			return ""; //$NON-NLS-1$
		}
		Object document = console.getClass().getMethod("getDocument").invoke(console); //$NON-NLS-1$
		return (String) document.getClass().getMethod("get").invoke(document); //$NON-NLS-1$
	}

	/** Waits for the dialogs with this title that a failure opens asynchronously, closes them and counts them. */
	static int closeDialogs(String title) throws Exception {
		waitFor(() -> Boolean.TRUE.equals(Display.getDefault().syncCall(() -> Arrays.stream(Display.getDefault().getShells())
				.anyMatch(s -> title.equals(s.getText())))));
		return ui(() -> {
			int n = 0;
			for (Shell shell : Display.getDefault().getShells()) {
				if (title.equals(shell.getText())) {
					shell.close();
					n++;
				}
			}
			return n;
		});
	}

	/** Waits up to 5 s for the condition, and tells whether it came true. */
	static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		return condition.getAsBoolean();
	}

	/** Runs on the UI thread and gives back its result or its failure (assertions included). */
	static <T> T ui(Callable<T> code) throws Exception {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Throwable> failure = new AtomicReference<>();
		Display.getDefault().syncExec(() -> {
			try {
				result.set(code.call());
			} catch (Throwable e) {
				failure.set(e);
			}
		});
		if (failure.get() instanceof Error) {
			throw (Error) failure.get();
		}
		if (failure.get() != null) {
			throw (Exception) failure.get();
		}
		return result.get();
	}
}
