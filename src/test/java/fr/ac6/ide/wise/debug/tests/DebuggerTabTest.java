package fr.ac6.ide.wise.debug.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

import fr.ac6.ide.wise.debug.ui.UiMessages;
import fr.ac6.ide.wise.debug.ui.peripherals.widgets.HexValueText;
import fr.ac6.ide.wise.debug.ui.settings.DebugProbe;
import fr.ac6.ide.wise.debug.ui.settings.ResetMode;
import fr.ac6.ide.wise.debug.ui.tabs.DebuggerTab;

/**
 * The Debugger tab as the launch dialog shows it: its fields, reset rules, probe serial discovery
 * and LED blink, with the stand-in probes.
 */
public class DebuggerTabTest {

	private static final String SERIAL = "003A00283232511839353236"; //$NON-NLS-1$ stubs/probes.txt
	private static final String PREFIX = "fr.ac6.ide.wise.debug."; //$NON-NLS-1$
	/** The attributes the tab writes, without the plug-in's prefix for its own. */
	private static final String[] KEYS = ("org.eclipse.cdt.dsf.gdb.DEBUG_NAME DEBUG_SERVER OTHER_FLAGS DEBUG_PROBE " //$NON-NLS-1$
			+ "org.eclipse.cdt.debug.gdbjtag.core.portNumber DEBUG_INTERFACE DEBUG_FREQUENCY DEBUG_SERIAL RESET_MODE " //$NON-NLS-1$
			+ "RESET_DELAY RESET_DURATION updateThreadlistOnSuspend").split(" "); //$NON-NLS-1$ //$NON-NLS-2$

	@Test
	public void defaultsAndEditedFieldsComeBack() throws Exception {
		ILaunchConfigurationWorkingCopy wc = TestSupport.workingCopy("Debugger fields"); //$NON-NLS-1$
		ILaunchConfigurationWorkingCopy defaults = TestSupport.workingCopy("Debugger defaults"); //$NON-NLS-1$
		ILaunchConfigurationWorkingCopy reloaded = TestSupport.workingCopy("Debugger reloaded"); //$NON-NLS-1$
		TestSupport.ui(() -> {
			DebuggerTab tab = open(wc, true);
			tab.performApply(defaults);
			type(tab, "gdbCommand", "gdb-multiarch"); //$NON-NLS-1$ //$NON-NLS-2$
			type(tab, "openocdCommand", "/opt/openocd/bin/openocd"); //$NON-NLS-1$ //$NON-NLS-2$
			type(tab, "openocdCommandFlags", "-d3"); //$NON-NLS-1$ //$NON-NLS-2$
			choose(tab, "probeComboViewer", DebugProbe.CMSIS_DAP); //$NON-NLS-1$
			discovered(tab);
			type(tab, "portNumber", "4242"); //$NON-NLS-1$ //$NON-NLS-2$
			choose(tab, "frequencyComboViewer", "4000"); //$NON-NLS-1$ //$NON-NLS-2$
			type(tab, "probeSerialCombo", "1234"); //$NON-NLS-1$ //$NON-NLS-2$
			choose(tab, "resetModeComboViewer", ResetMode.HARD); //$NON-NLS-1$
			check(tab, "resetDelayBtn", true); //$NON-NLS-1$
			type(tab, "resetDelayText", "25"); //$NON-NLS-1$ //$NON-NLS-2$
			check(tab, "resetDurationBtn", true); //$NON-NLS-1$
			type(tab, "resetDurationText", "30"); //$NON-NLS-1$ //$NON-NLS-2$
			check(tab, "fUpdateThreadlistOnSuspend", true); //$NON-NLS-1$
			tab.performApply(wc);
			close(tab);
			tab = open(wc, false);
			tab.performApply(reloaded);
			close(tab);
			return null;
		});
		assertEquals("[arm-none-eabi-gdb, openocd, , stlink, 3333, swd, 1200, , soft, auto, auto, false]", //$NON-NLS-1$
				values(defaults));
		assertEquals("[gdb-multiarch, /opt/openocd/bin/openocd, -d3, cmsisdap, 4242, swd, 4000, 1234, hard, 25, 30, true]", //$NON-NLS-1$
				values(wc));
		assertEquals(new TreeMap<>(wc.getAttributes()), new TreeMap<>(reloaded.getAttributes()));
	}

	@Test
	public void resetDelayAndDurationFollowTheirCheckboxes() throws Exception {
		ILaunchConfigurationWorkingCopy wc = TestSupport.workingCopy("Reset rules"); //$NON-NLS-1$
		ILaunchConfigurationWorkingCopy hard = TestSupport.workingCopy("Reset rules hard"); //$NON-NLS-1$
		String trace = TestSupport.ui(() -> {
			List<String> states = new ArrayList<>();
			DebuggerTab tab = open(wc, true);
			String delayBtn = "resetDelayBtn", durationBtn = "resetDurationBtn", mode = "resetModeComboViewer"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			Text delay = widget(tab, "resetDelayText"), duration = widget(tab, "resetDurationText"); //$NON-NLS-1$ //$NON-NLS-2$
			Button lock = widget(tab, durationBtn);
			Runnable state = () -> states.add(delay.getText() + (delay.getEnabled() ? "+ " : "- ") + duration.getText() //$NON-NLS-1$ //$NON-NLS-2$
					+ (duration.getEnabled() ? "+" : "-") + (lock.getEnabled() ? "" : " locked")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			state.run(); // soft reset: no duration
			check(tab, delayBtn, true);
			state.run();
			delay.setText("25"); //$NON-NLS-1$
			check(tab, delayBtn, false);
			state.run();
			check(tab, delayBtn, true);
			state.run();
			delay.setText(""); //$NON-NLS-1$
			check(tab, delayBtn, false);
			check(tab, delayBtn, true);
			state.run();
			choose(tab, mode, ResetMode.HARD);
			state.run();
			check(tab, durationBtn, true);
			state.run();
			duration.setText("30"); //$NON-NLS-1$
			check(tab, durationBtn, false);
			state.run();
			check(tab, durationBtn, true);
			state.run();
			choose(tab, mode, ResetMode.SOFT);
			state.run();
			choose(tab, mode, ResetMode.HARD);
			state.run();
			check(tab, durationBtn, true);
			state.run();
			// The dialog loads another configuration (hard reset, both "auto") into the same tab.
			tab.setDefaults(hard);
			hard.setAttribute(PREFIX + "RESET_MODE", "hard"); //$NON-NLS-1$ //$NON-NLS-2$
			tab.initializeFrom(hard);
			state.run();
			check(tab, delayBtn, true);
			check(tab, durationBtn, true);
			state.run();
			close(tab);
			return String.join(", ", states); //$NON-NLS-1$
		});
		assertEquals("auto- auto- locked, 1+ auto- locked, auto- auto- locked, 25+ auto- locked, 1+ auto- locked, " //$NON-NLS-1$
				+ "1+ auto-, 1+ 1+, 1+ auto-, 1+ 30+, 1+ auto- locked, 1+ auto-, 1+ 30+, auto- auto-, 1+ 1+", trace); //$NON-NLS-1$
	}

	@Test
	public void portAndResetFieldsTakeDigitsOnly() throws Exception {
		ILaunchConfigurationWorkingCopy wc = TestSupport.workingCopy("Digits"); //$NON-NLS-1$
		String passed = TestSupport.ui(() -> {
			DebuggerTab tab = open(wc, true);
			String doit = ""; //$NON-NLS-1$
			for (String name : new String[] { "portNumber", "resetDelayText", "resetDurationText" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				for (char c : "7x-\b".toCharArray()) { //$NON-NLS-1$
					Event key = new Event();
					key.character = c;
					key.text = c == '\b' ? "" : String.valueOf(c); //$NON-NLS-1$
					key.doit = true;
					((Text) widget(tab, name)).notifyListeners(SWT.Verify, key);
					doit += key.doit ? 'y' : 'n';
				}
			}
			// Pasted text comes with no character
			for (String paste : new String[] { "4242", "42a" }) { //$NON-NLS-1$ //$NON-NLS-2$
				Event event = new Event();
				event.text = paste;
				event.doit = true;
				((Text) widget(tab, "portNumber")).notifyListeners(SWT.Verify, event); //$NON-NLS-1$
				doit += event.doit ? 'y' : 'n';
			}
			// A port beyond 65535 leaves the stored one
			type(tab, "portNumber", "70000"); //$NON-NLS-1$ //$NON-NLS-2$
			tab.performApply(wc);
			close(tab);
			return doit;
		});
		assertEquals("ynnyynnyynnyyn", passed); //$NON-NLS-1$
		assertEquals(3333, wc.getAttribute("org.eclipse.cdt.debug.gdbjtag.core.portNumber", 0)); //$NON-NLS-1$
	}

	@Test
	public void hexValueTextTakesHexDigitsOnly() throws Exception {
		String passed = TestSupport.ui(() -> {
			Shell shell = new Shell();
			HexValueText text = new HexValueText(shell, SWT.BORDER);
			String doit = ""; //$NON-NLS-1$
			for (String typed : new String[] { "1f", "x", "" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				Event event = new Event();
				event.text = typed;
				event.doit = true;
				text.notifyListeners(SWT.Verify, event);
				doit += event.doit ? 'y' : 'n';
			}
			shell.dispose();
			return doit;
		});
		assertEquals("yny", passed); //$NON-NLS-1$
	}

	@Test
	public void choosingAProbeListsItsAttachedSerials() throws Exception {
		ILaunchConfigurationWorkingCopy wc = TestSupport.workingCopy("Serial discovery"); //$NON-NLS-1$
		String trace = TestSupport.ui(() -> {
			List<String> states = new ArrayList<>();
			DebuggerTab tab = open(wc, true);
			Combo serials = widget(tab, "probeSerialCombo"); //$NON-NLS-1$
			discovered(tab);
			states.add(Arrays.toString(serials.getItems()));
			serials.setText(SERIAL);
			choose(tab, "probeComboViewer", DebugProbe.JLINK); //$NON-NLS-1$ none attached
			discovered(tab);
			states.add(Arrays.toString(serials.getItems()));
			serials.setText(SERIAL);
			choose(tab, "probeComboViewer", DebugProbe.STLINK); //$NON-NLS-1$
			discovered(tab);
			states.add(Arrays.toString(serials.getItems()) + serials.getText());
			close(tab);
			return String.join(", ", states); //$NON-NLS-1$
		});
		assertEquals("[" + SERIAL + "], [], [" + SERIAL + "]" + SERIAL, trace); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Test
	public void blinkWithoutTheProbeShowsTheErrorDialog() throws Exception {
		DebuggerTab tab = blink("Blink", "1234"); //$NON-NLS-1$ //$NON-NLS-2$ no probe of that serial attached
		String[] shown = new String[1];
		assertTrue(TestSupport.waitFor(() -> shown[0] != null || (shown[0] = errorDialog()) != null));
		assertTrue(shown[0], shown[0].contains(UiMessages.getString("GDBJtagDebuggerTab.blinkDialog.error_Text"))); //$NON-NLS-1$
		TestSupport.ui(() -> close(tab));
	}

	@Test
	public void blinkWithTheProbeAttachedBlinksWhileOpenOCDRuns() throws Exception {
		DebuggerTab tab = blink("Blink attached", SERIAL); //$NON-NLS-1$
		Button led = TestSupport.ui(() -> widget(tab, "ledBtn")); //$NON-NLS-1$
		Image off = TestSupport.ui(() -> widget(tab, "LED_OFF_IMG")); //$NON-NLS-1$
		Set<Image> shown = new HashSet<>();
		for (long end = System.currentTimeMillis() + 2500; System.currentTimeMillis() < end; Thread.sleep(50)) {
			shown.add(TestSupport.ui(led::getImage));
		}
		assertTrue("the LED went on", shown.size() > 1); //$NON-NLS-1$
		assertTrue(TestSupport.waitFor(() -> {
			Image[] now = new Image[1];
			Display.getDefault().syncExec(() -> now[0] = led.getImage());
			return now[0] == off;
		}));
		Thread.sleep(500); // no more blinks, no dialog
		assertEquals(off, TestSupport.ui(led::getImage));
		assertEquals(null, errorDialog());
		TestSupport.ui(() -> close(tab));
	}

	/** Presses the LED button of a tab with the default probe and the given serial. */
	private static DebuggerTab blink(String name, String serial) throws Exception {
		return TestSupport.ui(() -> {
			DebuggerTab t = open(TestSupport.workingCopy(name), true);
			discovered(t);
			type(t, "probeSerialCombo", serial); //$NON-NLS-1$
			check(t, "ledBtn", true); //$NON-NLS-1$
			return t;
		});
	}

	/** The labels of the blink's error dialog, closed then, or null when none shows. */
	private static String errorDialog() {
		String[] shown = new String[1];
		Display.getDefault().syncExec(() -> {
			for (Shell shell : Display.getDefault().getShells()) {
				if (shell.getText().equals(UiMessages.getString("GDBJtagDebuggerTab.blinkDialog.error_Title"))) { //$NON-NLS-1$
					shown[0] = labels(shell);
					shell.close();
				}
			}
		});
		return shown[0];
	}

	/** A tab in a new shell, loaded from the configuration (after its defaults when asked). */
	private static DebuggerTab open(ILaunchConfigurationWorkingCopy wc, boolean defaults) {
		DebuggerTab tab = new DebuggerTab();
		tab.createControl(new Shell());
		if (defaults) {
			tab.setDefaults(wc);
		}
		tab.initializeFrom(wc);
		return tab;
	}

	/** Runs what the tab left for the UI thread (serial discovery), then drops its shell. */
	private static Object close(DebuggerTab tab) {
		drain();
		tab.getControl().getShell().dispose();
		return null;
	}

	/** Starts the tab's serial discovery, waits for it, then runs what it left for the UI thread. */
	private static void discovered(DebuggerTab tab) throws Exception {
		drain();
		((Job) widget(tab, "probeDiscoveryJob")).join(); //$NON-NLS-1$
		drain();
	}

	private static void drain() {
		while (Display.getCurrent().readAndDispatch()) {
			// pending runnables
		}
	}

	private static String values(ILaunchConfigurationWorkingCopy wc) throws Exception {
		List<Object> values = new ArrayList<>();
		for (String key : KEYS) {
			values.add(wc.getAttributes().get(key.contains(".") ? key : PREFIX + key)); //$NON-NLS-1$
		}
		return values.toString();
	}

	private static String labels(Control control) {
		String text = control instanceof Label ? ((Label) control).getText() + "\n" : ""; //$NON-NLS-1$ //$NON-NLS-2$
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				text += labels(child);
			}
		}
		return text;
	}

	/** A private widget of the tab: the tab offers no other way to reach it. */
	@SuppressWarnings("unchecked")
	private static <T> T widget(DebuggerTab tab, String name) throws Exception {
		java.lang.reflect.Field field = DebuggerTab.class.getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(tab);
	}

	private static void type(DebuggerTab tab, String name, String text) throws Exception {
		Object widget = widget(tab, name);
		if (widget instanceof Text) {
			((Text) widget).setText(text);
		} else {
			((Combo) widget).setText(text);
		}
	}

	private static void choose(DebuggerTab tab, String viewer, Object element) throws Exception {
		((ComboViewer) widget(tab, viewer)).setSelection(new StructuredSelection(element));
	}

	/** Sets a check box or toggle as a click does, with its selection listeners. */
	private static void check(DebuggerTab tab, String name, boolean checked) throws Exception {
		Button button = widget(tab, name);
		button.setSelection(checked);
		button.notifyListeners(SWT.Selection, new Event());
	}
}
