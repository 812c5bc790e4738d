/*
 * Builds a launch configuration tab for GDB and an OpenOCD debug server, covering command paths,
 * probe, port, extra flags, interface, frequency, probe serial and reset options. initializeFrom
 * copies stored attributes into the widgets, performApply writes them back, and setDefaults seeds
 * the same keys with the same fallback values; edits to these widgets ask the dialog to refresh. A
 * private working copy, set at the end of initializeFrom, is shared state: probe serial discovery
 * and LED blinking first apply the current widgets into it, then hand it to OpenOCD helpers. Both
 * of these run off the UI thread and come back through Display.asyncExec before touching any
 * widget. The reset delay and duration fields switch between "auto" and a number, and remember the
 * last number typed.
 */
package fr.ac6.ide.wise.debug.ui.tabs;

import fr.ac6.ide.wise.debug.IDebugLaunchConfigurationConstants;
import fr.ac6.ide.wise.debug.WiSEDebugPlugin;
import fr.ac6.ide.wise.debug.openocd.OpenOCDUtils;
import fr.ac6.ide.wise.debug.ui.UiMessages;
import fr.ac6.ide.wise.debug.ui.settings.DebugInterface;
import fr.ac6.ide.wise.debug.ui.settings.DebugProbe;
import fr.ac6.ide.wise.debug.ui.settings.ILaunchConfigurationEnum;
import fr.ac6.ide.wise.debug.ui.settings.ResetMode;
import fr.ac6.ide.wise.debug.ui.settings.viewer.LaunchConfigurationEnumContentProvider;
import fr.ac6.ide.wise.debug.ui.settings.viewer.LaunchConfigurationEnumLabelProvider;
import fr.ac6.ide.wise.debug.utils.DebugUtils;
import fr.ac6.ide.wise.utils.SystemUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.eclipse.cdt.debug.gdbjtag.core.jtagdevice.GDBJtagDeviceContribution;
import org.eclipse.cdt.debug.gdbjtag.core.jtagdevice.GDBJtagDeviceContributionFactory;
import org.eclipse.cdt.debug.gdbjtag.ui.GDBJtagImages;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.debug.ui.StringVariableSelectionDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Widgets are kept in fields because initializeFrom, performApply and the background helpers read
 * them long after createControl built them, so createControl must run before any of those methods.
 */
@SuppressWarnings("restriction")
public class DebuggerTab extends AbstractLaunchConfigurationTab {
	private static final String TAB_NAME = "Debugger";
	private static final String TAB_ID = "fr.ac6.ide.wise.debug.ui.debuggerTab"; //$NON-NLS-1$
	/**
	 * The first toggle comes 500 ms after the OpenOCD process starts, then one every 100 ms, so a
	 * 3000 ms blink flips the image about 25 times.
	 */
	private static final int LED_BLINK_MS_DELAY = 500;
	private static final int LED_BLINK_MS_PERIOD = 100;

	/**
	 * Created once, when the class loads, and shared by every tab instance; ledBtn shows the off
	 * image at rest and alternates red and green while blinking.
	 */
	private static final Image LED_OFF_IMG = WiSEDebugPlugin.getImageDescriptor("icons/debug/led_off.gif").createImage();
	private static final Image LED_ON_GREEN_IMG = WiSEDebugPlugin.getImageDescriptor("icons/debug/led_on_green.gif")
			.createImage();
	private static final Image LED_ON_RED_IMG = WiSEDebugPlugin.getImageDescriptor("icons/debug/led_on_red.gif")
			.createImage();

	// Commands
	private Text gdbCommand;
	/**
	 * Debug server command, stored trimmed under DEBUG_SERVER.
	 */
	private Text openocdCommand;
	/**
	 * Extra server flags, stored trimmed under OTHER_FLAGS.
	 */
	private Text openocdCommandFlags;
	// Probe selection
	private ComboViewer probeComboViewer;
	/**
	 * Holds digits only, thanks to its verify listener; when empty, performApply leaves the stored
	 * port unchanged.
	 */
	private Text portNumber;
	/**
	 * Toggle button whose press starts a 3000 ms blink; its selection is cleared right away, so it
	 * behaves like a push button.
	 */
	private Button ledBtn;
	// Interface selection
	private ComboViewer interfaceComboViewer;
	/**
	 * Lists the frequency strings of the selected interface; its input is replaced each time the
	 * interface changes.
	 */
	private ComboViewer frequencyComboViewer;
	// The last probe serial discovery started
	private Job probeDiscoveryJob;
	// Probe serial
	private Combo probeSerialCombo;
	// Reset settings
	private ComboViewer resetModeComboViewer;
	/**
	 * Enabled only while resetDelayBtn is ticked; otherwise it shows "auto".
	 */
	private Text resetDelayText;
	private Button resetDelayBtn;
	/**
	 * Disabled together with the duration field and check box while the reset mode is soft.
	 */
	private Label resetDurationLabel;
	private Text resetDurationText;
	private Button resetDurationBtn;

	/**
	 * Check box for the updateThreadlistOnSuspend attribute, which is written on every apply.
	 */
	protected Button fUpdateThreadlistOnSuspend;

	/**
	 * Working copy of the edited launch configuration, used to retrieve the
	 * launch configuration's content.<br>
	 */
	private ILaunchConfigurationWorkingCopy launchConfigTemporary;

	/**
	 * Number put back into the delay field when its check box is ticked again; it starts at "1"
	 * and is replaced whenever the box is unticked while the field is enabled.
	 */
	private String lastResetDelay = "1"; //$NON-NLS-1$
	/**
	 * Same role as lastResetDelay for the duration field, also updated when soft mode disables
	 * that field.
	 */
	private String lastResetDuration = "1"; //$NON-NLS-1$

	/**
	 * Used to execute a blinking process concurrently with UI.
	 */
	public class LedButtonSelectionListener implements SelectionListener {
		@Override
		public void widgetSelected(SelectionEvent e) {
			// blinkDebugger returns at once because its work runs on its own thread, so the UI is
			// not held for the 3000 ms.
			if (ledBtn.getSelection()) {
				blinkDebugger(3000L);
			}
			// Clearing the selection every time leaves the toggle up, so the next press selects it
			// again and starts a new blink.
			ledBtn.setSelection(false);
		}

		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
		}
	}

	/**
	 * Picks the copy that updateProbeSerial and blinkDebugger apply the widgets into: the passed
	 * configuration itself when it is already a working copy, else a new working copy of it. If
	 * getWorkingCopy fails, the field stays null; performApply(null) then returns at once, and
	 * those helpers apply nothing.
	 */
	private void setTemporaryConfigurationWorkingCopy(ILaunchConfiguration configuration) {
		launchConfigTemporary = null;
		if (configuration instanceof ILaunchConfigurationWorkingCopy) {
			launchConfigTemporary = (ILaunchConfigurationWorkingCopy) configuration;
		} else {
			try {
				launchConfigTemporary = configuration.getWorkingCopy();
			} catch (CoreException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public String getName() {
		return TAB_NAME;
	}
	
	@Override
	public Image getImage() {
		return GDBJtagImages.getDebuggerTabImage();
	}

	@Override
	public void createControl(Composite parent) {
		// The expand flags make the content fill the visible area, and scroll bars appear when the
		// dialog is smaller than the content.
		ScrolledComposite sc = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
		sc.setExpandHorizontal(true);
		sc.setExpandVertical(true);
		setControl(sc);
		Composite comp = new Composite(sc, SWT.NONE);
		sc.setContent(comp);
		GridLayout layout = new GridLayout();
		comp.setLayout(layout);

		// Creation order is the on-screen order: the GDB group, then the OpenOCD group with its
		// advanced section, then the thread list check box.
		createGdbCommandControl(comp);
		createOpenOCDCommandControl(comp);

		fUpdateThreadlistOnSuspend = new Button(comp, SWT.CHECK);
		fUpdateThreadlistOnSuspend.setText(UiMessages.getString("GDBJtagDebuggerTab.update_thread_list_on_suspend")); //$NON-NLS-1$
		fUpdateThreadlistOnSuspend.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Updates the dialog directly instead of going through scheduleUpdateJob as the
				// other widgets do.
				updateLaunchConfigurationDialog();
			}
		});
		PlatformUI.getWorkbench().getHelpSystem().setHelp(fUpdateThreadlistOnSuspend,
				"org.eclipse.cdt.dsf.gdb.ui.update_threadlist_button_context"); //$NON-NLS-1$

		// set F1 help
		PlatformUI.getWorkbench().getHelpSystem().setHelp(getControl(),
				"org.eclipse.cdt.launch.launch_configuration_dialog_debugger_tab"); //$NON-NLS-1$
	}

	/**
	 * Opens a file chooser in the folder of the current text. For example,
	 * "/opt/tools/bin/openocd" opens in "/opt/tools/bin", while a bare "openocd" has no separator
	 * and keeps the dialog's own start folder. Cancelling returns null and leaves the text as it
	 * was.
	 */
	private void browseButtonSelected(String title, Text text) {
		FileDialog dialog = new FileDialog(getShell(), SWT.NONE);
		dialog.setText(title);
		String str = text.getText().trim();
		int lastSeparatorIndex = str.lastIndexOf(File.separator);
		if (lastSeparatorIndex != -1) {
			dialog.setFilterPath(str.substring(0, lastSeparatorIndex));
		}
		str = dialog.open();
		if (str != null) {
			text.setText(str);
		}
	}

	/**
	 * Inserts the chosen variable expression at the caret, replacing any selected text, so it can
	 * be mixed with typed text; cancelling inserts nothing.
	 */
	private void variablesButtonSelected(Text text) {
		StringVariableSelectionDialog dialog = new StringVariableSelectionDialog(getShell());
		if (dialog.open() == Window.OK) {
			text.insert(dialog.getVariableExpression());
		}
	}

	/**
	 * Lays out a label spanning all three columns, then one row with the command field, a Browse
	 * button and a Variables button.
	 */
	private void createGdbCommandControl(Composite parent) {
		Group group = new Group(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		group.setLayout(layout);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		group.setLayoutData(gd);
		group.setText(UiMessages.getString("GDBJtagDebuggerTab.gdbSetupGroup_Text")); //$NON-NLS-1$

		Composite comp = new Composite(group, SWT.NONE);
		layout = new GridLayout();
		layout.numColumns = 3;
		comp.setLayout(layout);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 1;
		comp.setLayoutData(gd);
		Label label = new Label(comp, SWT.NONE);
		label.setText(UiMessages.getString("GDBJtagDebuggerTab.gdbCommandLabel")); //$NON-NLS-1$
		gd = new GridData();
		gd.horizontalSpan = 3;
		label.setLayoutData(gd);
		gdbCommand = new Text(comp, SWT.SINGLE | SWT.BORDER);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gdbCommand.setLayoutData(gd);
		gdbCommand.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				scheduleUpdateJob();
			}
		});
		Button button = new Button(comp, SWT.NONE);
		button.setText(UiMessages.getString("GDBJtagDebuggerTab.gdbCommandBrowse")); //$NON-NLS-1$
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				browseButtonSelected(UiMessages.getString("GDBJtagDebuggerTab.gdbCommandBrowse_Title"), gdbCommand); //$NON-NLS-1$
			}
		});
		button = new Button(comp, SWT.NONE);
		button.setText(UiMessages.getString("GDBJtagDebuggerTab.gdbCommandVariable")); //$NON-NLS-1$
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				variablesButtonSelected(gdbCommand);
			}
		});
	}

	/**
	 * Lays out the same command row as the GDB group, then a five-column row for probe and port,
	 * the flags area, and finally the collapsible advanced section, which goes in the same group.
	 */
	private void createOpenOCDCommandControl(Composite parent) {
		Group group = new Group(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		group.setLayout(layout);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		group.setLayoutData(gd);
		group.setText(UiMessages.getString("GDBJtagDebuggerTab.openocdSetupGroup_Text")); //$NON-NLS-1$

		Composite comp = new Composite(group, SWT.NONE);
		layout = new GridLayout();
		layout.numColumns = 3;
		comp.setLayout(layout);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 1;
		comp.setLayoutData(gd);
		Label label = new Label(comp, SWT.NONE);
		label.setText(UiMessages.getString("GDBJtagDebuggerTab.openocdCommandLabel")); //$NON-NLS-1$
		gd = new GridData();
		gd.horizontalSpan = 3;
		label.setLayoutData(gd);
		openocdCommand = new Text(comp, SWT.SINGLE | SWT.BORDER);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		openocdCommand.setLayoutData(gd);
		openocdCommand.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				scheduleUpdateJob();
			}
		});
		Button button = new Button(comp, SWT.NONE);
		button.setText(UiMessages.getString("GDBJtagDebuggerTab.openocdCommandBrowse")); //$NON-NLS-1$
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				browseButtonSelected(UiMessages.getString("GDBJtagDebuggerTab.openocdCommandBrowse_Title"),
						openocdCommand); //$NON-NLS-1$
			}
		});
		button = new Button(comp, SWT.NONE);
		button.setText(UiMessages.getString("GDBJtagDebuggerTab.openocdCommandVariable")); //$NON-NLS-1$
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				variablesButtonSelected(openocdCommand);
			}
		});
		// The five columns hold the probe label, the probe combo, the LED button, the port label
		// and the port field.
		Composite openocdExtraComp = new Composite(comp, SWT.NONE);
		layout = new GridLayout();
		layout.numColumns = 5;
		openocdExtraComp.setLayout(layout);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 3;
		openocdExtraComp.setLayoutData(gd);
		label = new Label(openocdExtraComp, SWT.NONE);
		label.setText(UiMessages.getString("GDBJtagDebuggerTab.probeLabel")); //$NON-NLS-1$
		probeComboViewer = new ComboViewer(openocdExtraComp, SWT.DROP_DOWN | SWT.READ_ONLY);
		probeComboViewer.getControl().setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		probeComboViewer.setContentProvider(new LaunchConfigurationEnumContentProvider());
		probeComboViewer.setLabelProvider(new LaunchConfigurationEnumLabelProvider());
		probeComboViewer.setInput(DebugProbe.enabledValues());
		probeComboViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// The serial list is refreshed first; that call applies the widgets, including the
				// new probe, into the working copy, so discovery sees the new probe.
				updateProbeSerial();
				scheduleUpdateJob();
			}
		});

		ledBtn = new Button(openocdExtraComp, SWT.TOGGLE);
		ledBtn.setToolTipText("Blink the debugger COM led");
		ledBtn.setImage(LED_OFF_IMG);
		ledBtn.addSelectionListener(new LedButtonSelectionListener());

		label = new Label(openocdExtraComp, SWT.NONE);
		label.setText(UiMessages.getString("GDBJtagDebuggerTab.portNumberLabel")); //$NON-NLS-1$

		portNumber = new Text(openocdExtraComp, SWT.BORDER);
		// The hint shows while the field is empty, which is also how initializeFrom displays a
		// stored port outside 1..65535.
		portNumber.setMessage(Integer.toString(IDebugLaunchConfigurationConstants.DEFAULT_PORT_NUMBER));
		// Five digits at most, so the field always parses as an int
		portNumber.setTextLimit(5);
		gd = new GridData();
		gd.widthHint = 125;
		portNumber.setLayoutData(gd);
		portNumber.addVerifyListener(new VerifyListener() {
			@Override
			public void verifyText(VerifyEvent e) {
				// Only digits pass, typed or pasted, and deletions (empty text), so the field parses
				// as a port number.
				e.doit = e.text.matches("[0-9]*"); //$NON-NLS-1$
			}
		});
		portNumber.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				scheduleUpdateJob();
			}
		});

		label = new Label(comp, SWT.NONE);
		label.setText(UiMessages.getString("GDBJtagDebuggerTab.openocdCommandFlags")); //$NON-NLS-1$
		gd = new GridData();
		gd.horizontalSpan = 3;
		label.setLayoutData(gd);
		// Multi-line so flags can span several lines; surrounding whitespace is trimmed on apply.
		openocdCommandFlags = new Text(comp, SWT.MULTI | SWT.BORDER);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 3;
		gd.heightHint = 50;
		openocdCommandFlags.setLayoutData(gd);
		openocdCommandFlags.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				scheduleUpdateJob();
			}
		});

		// Added to the group rather than to comp, so it sits below all the command rows.
		createOpenOCDAdvancedControl(group);
	}

	/**
	 * Collapsible section holding two groups side by side: probe settings (interface, frequency,
	 * serial) and reset settings. It copies the tab control's background so it matches the rest of
	 * the tab.
	 */
	private void createOpenOCDAdvancedControl(Composite parent) {
		Section section = new Section(parent, Section.TWISTIE);
		section.setText("Advanced settings");
		section.setLayout(new GridLayout());
		section.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		section.setBackground(getControl().getBackground());

		Composite comp = new Composite(section, SWT.NONE);
		comp.setLayout(new GridLayout(2, false));
		comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		section.setClient(comp);

		Group groupProbe = new Group(comp, SWT.NONE);
		groupProbe.setLayout(new GridLayout(2, false));
		groupProbe.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true));
		groupProbe.setText(UiMessages.getString("GDBJtagDebuggerTab.probeSetup_Text"));

		Label label = new Label(groupProbe, SWT.NONE);
		label.setText(UiMessages.getString("GDBJtagDebuggerTab.interfaceLabel")); //$NON-NLS-1$

		// One GridData instance with a 100-pixel width hint is shared by the interface, frequency,
		// serial, delay and duration controls, so changing it changes all five.
		GridData editGridData = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		editGridData.widthHint = 100;
		interfaceComboViewer = new ComboViewer(groupProbe, SWT.DROP_DOWN | SWT.READ_ONLY);
		// Shown but not editable; its value is set only by initializeFrom.
		interfaceComboViewer.getControl().setEnabled(false);
		interfaceComboViewer.getControl().setLayoutData(editGridData);
		interfaceComboViewer.setContentProvider(new LaunchConfigurationEnumContentProvider());
		interfaceComboViewer.setLabelProvider(new LaunchConfigurationEnumLabelProvider());
		interfaceComboViewer.setInput(DebugInterface.enabledValues());
		interfaceComboViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// The frequency list is rebuilt from the keys of the interface's frequency map, so
				// a frequency can only be shown as selected after its interface has filled the
				// list; initializeFrom sets the interface first for this reason.
				DebugInterface selectedInterface = (DebugInterface) ((StructuredSelection) interfaceComboViewer
						.getSelection()).getFirstElement();
				frequencyComboViewer.setInput(selectedInterface.getSupportedFrequenciesMap().keySet());
				scheduleUpdateJob();
			}
		});

		label = new Label(groupProbe, SWT.NONE);
		label.setText(UiMessages.getString("GDBJtagDebuggerTab.frequency_Label")); //$NON-NLS-1$
		frequencyComboViewer = new ComboViewer(groupProbe, SWT.DROP_DOWN | SWT.READ_ONLY);
		frequencyComboViewer.getControl().setLayoutData(editGridData);
		frequencyComboViewer.setContentProvider(new LaunchConfigurationEnumContentProvider());
		frequencyComboViewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				return (String) element;
			}
		});
		frequencyComboViewer.setComparator(new ViewerComparator() {
			@Override
			public int compare(Viewer viewer, Object e1, Object e2) {
				// Each entry must parse as a long. Comparing them as numbers puts "500" before
				// "1200", the reverse of a text sort.
				Long freq1 = Long.parseLong((String) e1);
				Long freq2 = Long.parseLong((String) e2);
				return Long.compare(freq1, freq2);
			}
		});
		frequencyComboViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				scheduleUpdateJob();
			}
		});

		label = new Label(groupProbe, SWT.NONE);
		label.setText(UiMessages.getString("GDBJtagDebuggerTab.probeSerial_Label")); //$NON-NLS-1$
		// Editable, so a serial can be typed in or picked from the entries that discovery fills
		// in.
		probeSerialCombo = new Combo(groupProbe, SWT.BORDER);
		probeSerialCombo.setLayoutData(editGridData);
		probeSerialCombo.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				scheduleUpdateJob();
			}
		});

		Group groupReset = new Group(comp, SWT.NONE);
		// Three columns per row: label, field and check box; the mode combo spans the last two.
		groupReset.setLayout(new GridLayout(3, false));
		groupReset.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true));
		groupReset.setText(UiMessages.getString("GDBJtagDebuggerTab.resetSetup_Text")); //$NON-NLS-1$

		label = new Label(groupReset, SWT.NONE);
		label.setText(UiMessages.getString("GDBJtagDebuggerTab.resetMode_Label")); //$NON-NLS-1$
		resetModeComboViewer = new ComboViewer(groupReset, SWT.DROP_DOWN | SWT.READ_ONLY);
		resetModeComboViewer.getControl()
				.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		resetModeComboViewer.setContentProvider(new LaunchConfigurationEnumContentProvider());
		resetModeComboViewer.setLabelProvider(new LaunchConfigurationEnumLabelProvider());
		resetModeComboViewer.setInput(ResetMode.enabledValues());
		resetModeComboViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// Soft mode disables and clears the duration; any other mode enables it again and
				// offers lastResetDuration when its box is ticked.
				updateResetDurationWidgets(lastResetDuration);
				scheduleUpdateJob();
			}
		});

		label = new Label(groupReset, SWT.NONE);
		label.setText(UiMessages.getString("GDBJtagDebuggerTab.resetDelay_Label")); //$NON-NLS-1$
		resetDelayText = new Text(groupReset, SWT.BORDER);
		resetDelayText.setLayoutData(editGridData);
		resetDelayText.addVerifyListener(new VerifyListener() {
			@Override
			public void verifyText(VerifyEvent e) {
				// Only the typed character is tested, so digits and control keys such as Backspace
				// pass. Text set by code, like "auto", arrives with character zero, which is an
				// ISO control, so it passes too.
				e.doit = Character.isDigit(e.character) || Character.isISOControl(e.character);
			}
		});
		resetDelayText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				scheduleUpdateJob();
			}
		});
		// Ticked means an explicit delay; unticked means "auto".
		resetDelayBtn = new Button(groupReset, SWT.CHECK);
		resetDelayBtn.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Ticking restores lastResetDelay; unticking saves the current number into it
				// before the field shows "auto".
				updateDelayWidgets(lastResetDelay);
				scheduleUpdateJob();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		resetDurationLabel = new Label(groupReset, SWT.NONE);
		resetDurationLabel.setText(UiMessages.getString("GDBJtagDebuggerTab.resetDuration_Label")); //$NON-NLS-1$
		resetDurationText = new Text(groupReset, SWT.BORDER);
		resetDurationText.setLayoutData(editGridData);
		resetDurationText.addVerifyListener(new VerifyListener() {
			@Override
			public void verifyText(VerifyEvent e) {
				// Same character test as the delay field.
				e.doit = Character.isDigit(e.character) || Character.isISOControl(e.character);
			}
		});
		resetDurationText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				scheduleUpdateJob();
			}
		});
		resetDurationBtn = new Button(groupReset, SWT.CHECK);
		resetDurationBtn.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// This box matters only outside soft mode; in soft mode updateResetDurationWidgets
				// unticks and disables it.
				updateResetDurationWidgets(lastResetDuration);
				scheduleUpdateJob();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
	}

	/**
	 * Looks up the CDT JTAG device contribution by id and returns its name; with no match it
	 * returns the fixed OpenOCD device id string that performApply writes.
	 */
	protected String getDeviceNameForDeviceId(String jtagDeviceId) {
		GDBJtagDeviceContribution contribution = GDBJtagDeviceContributionFactory.getInstance()
				.findByDeviceId(jtagDeviceId);
		if (contribution != null) {
			return contribution.getDeviceName();
		}

		return "fr.ac6.ide.wise.debug.gdbjtag.openocd.jtagdevice";
	}

	/**
	 * Reverse lookup by device name, with the same fixed id returned when nothing matches.
	 */
	protected String getDeviceIdForDeviceName(String jtagDeviceName) {
		GDBJtagDeviceContribution device = GDBJtagDeviceContributionFactory.getInstance()
				.findByDeviceName(jtagDeviceName);
		if (device != null) {
			return device.getDeviceId();
		}
		return "fr.ac6.ide.wise.debug.gdbjtag.openocd.jtagdevice";
	}

	@Override
	public void initializeFrom(ILaunchConfiguration configuration) {
		try {
			// The fallbacks passed to getAttribute equal what setDefaults writes, so a
			// configuration missing a key shows the same as a freshly defaulted one.
			String gdbCommandAttr = configuration.getAttribute("org.eclipse.cdt.dsf.gdb.DEBUG_NAME", "arm-none-eabi-gdb");
			gdbCommand.setText(gdbCommandAttr);

			String openocdCommandAttr = configuration.getAttribute("fr.ac6.ide.wise.debug.DEBUG_SERVER", "openocd");
			openocdCommand.setText(openocdCommandAttr);

			// The default probe is whatever DebugUtils picks for this configuration, or "stlink"
			// when it returns null.
			DebugProbe defaultProbe = DebugUtils.getDefaultDebugDevice(configuration);
			String defaultDevProbe = (defaultProbe != null) ? defaultProbe.getConfigurationAttributeValue()
					: "stlink";
			String debugProbe = configuration.getAttribute("fr.ac6.ide.wise.debug.DEBUG_PROBE", defaultDevProbe);
			// Selecting a probe fires the probe listener and so updateProbeSerial, which happens
			// before the working copy below is set.
			probeComboViewer.setSelection(new StructuredSelection(DebugProbe.getElement(debugProbe)));

			int storedPort = configuration.getAttribute("org.eclipse.cdt.debug.gdbjtag.core.portNumber", IDebugLaunchConfigurationConstants.DEFAULT_PORT_NUMBER);
			// A stored port of 0 or 70000, for example, shows as an empty field.
			String portString = (storedPort > 0 && storedPort <= 65535) ? Integer.toString(storedPort)
					: "";
			portNumber.setText(portString);

			String openocdCommandFlagsAttr = configuration.getAttribute("fr.ac6.ide.wise.debug.OTHER_FLAGS", "");
			openocdCommandFlags.setText(openocdCommandFlagsAttr);

			String debugInterface = configuration.getAttribute("fr.ac6.ide.wise.debug.DEBUG_INTERFACE", "swd");
			// Setting the interface fills the frequency list, so it must come before the frequency
			// selection.
			interfaceComboViewer.setSelection(new StructuredSelection(DebugInterface.getElement(debugInterface)));

			String freq = configuration.getAttribute("fr.ac6.ide.wise.debug.DEBUG_FREQUENCY", "1200");
			frequencyComboViewer.setSelection(new StructuredSelection(freq));

			String serial = configuration.getAttribute("fr.ac6.ide.wise.debug.DEBUG_SERIAL", "");
			probeSerialCombo.setText(serial);

			String resetMode = configuration.getAttribute("fr.ac6.ide.wise.debug.RESET_MODE", "soft");
			// Selecting the mode runs updateResetDurationWidgets with the old lastResetDuration;
			// the duration steps below then load the stored value and run it again.
			resetModeComboViewer.setSelection(new StructuredSelection(ResetMode.getElement(resetMode)));

			String resetDelay = configuration.getAttribute("fr.ac6.ide.wise.debug.RESET_DELAY", "auto");
			resetDelayText.setText(resetDelay);
			// Any value other than "auto" ticks the box. For example, "20" ticks it and keeps
			// "20", while "auto" leaves it unticked and the field disabled.
			resetDelayBtn.setSelection(!resetDelay.equals("auto"));
			updateDelayWidgets(resetDelay);

			String resetDuration = configuration.getAttribute("fr.ac6.ide.wise.debug.RESET_DURATION", "auto");
			resetDurationText.setText(resetDuration);
			resetDurationBtn.setSelection(!resetDuration.equals("auto"));
			updateResetDurationWidgets(resetDuration);

			boolean updateThreadsOnSuspend = configuration
					.getAttribute("fr.ac6.ide.wise.debug.updateThreadlistOnSuspend", false);
			fUpdateThreadlistOnSuspend.setSelection(updateThreadsOnSuspend);

			// Set last, so the selection listeners fired above do not apply half-loaded widgets
			// into the new copy.
			setTemporaryConfigurationWorkingCopy(configuration);
		} catch (CoreException e) {
			// A failed read stops loading: the widgets after it keep their earlier values and the
			// working copy is not replaced.
			WiSEDebugPlugin.getDefault().getLog().log(e.getStatus());
		}
	}

	@Override
	public String getId() {
		return TAB_ID;
	}

	@Override
	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		// A null configuration comes from updateProbeSerial or blinkDebugger before any working
		// copy exists.
		if (configuration == null) {
			return;
		}
		configuration.setAttribute("org.eclipse.cdt.dsf.gdb.DEBUG_NAME", gdbCommand.getText().trim());
		configuration.setAttribute("fr.ac6.ide.wise.debug.DEBUG_SERVER", openocdCommand.getText().trim());
		configuration.setAttribute("fr.ac6.ide.wise.debug.OTHER_FLAGS", openocdCommandFlags.getText().trim());
		// The device id, remote-target flag and localhost address are written on every apply,
		// whatever the widgets hold, so the configuration always names a remote target on this
		// machine.
		configuration.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.jtagDeviceId",
				"fr.ac6.ide.wise.debug.gdbjtag.openocd.jtagdevice");
		configuration.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.useRemoteTarget", true);
		configuration.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.ipAddress", "localhost");

		// Writes null when the viewer has no selection; the interface and reset mode work the same
		// way.
		configuration.setAttribute("fr.ac6.ide.wise.debug.DEBUG_PROBE",
				getAttributeValueFromComboViewer(probeComboViewer));

		String port = portNumber.getText().trim();
		// An empty port field, or a port outside 1..65535, writes nothing, so the previously stored
		// port stays in effect. The verify listener allows only digits here.
		int portValue = port.isEmpty() ? 0 : Integer.parseInt(port);
		// For example, "3333" is written as 3333, while "0" and "70000" pass the digit filter but
		// are skipped.
		if (portValue > 0 && portValue <= 65535) {
			configuration.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.portNumber", portValue);
		}
		configuration.setAttribute("fr.ac6.ide.wise.debug.DEBUG_INTERFACE",
				getAttributeValueFromComboViewer(interfaceComboViewer));
		// Writes the selected frequency string as it is, or null with no selection.
		configuration.setAttribute("fr.ac6.ide.wise.debug.DEBUG_FREQUENCY",
				((StructuredSelection) frequencyComboViewer.getSelection()).getFirstElement());

		// Writes the typed or discovered serial, or an empty string when the combo is empty.
		if (!probeSerialCombo.getText().isEmpty()) {
			configuration.setAttribute("fr.ac6.ide.wise.debug.DEBUG_SERIAL", probeSerialCombo.getText());
		} else {
			configuration.setAttribute("fr.ac6.ide.wise.debug.DEBUG_SERIAL", "");
		}

		configuration.setAttribute("fr.ac6.ide.wise.debug.RESET_MODE",
				getAttributeValueFromComboViewer(resetModeComboViewer));

		String delay = resetDelayText.getText().trim();
		// An empty field writes nothing and keeps the stored delay; a disabled field holds "auto",
		// which is written as it is.
		if (!delay.isEmpty()) {
			configuration.setAttribute("fr.ac6.ide.wise.debug.RESET_DELAY", delay);
		}

		String duration = resetDurationText.getText().trim();
		if (!duration.isEmpty()) {
			configuration.setAttribute("fr.ac6.ide.wise.debug.RESET_DURATION", duration);
		}

		configuration.setAttribute("fr.ac6.ide.wise.debug.updateThreadlistOnSuspend",
				fUpdateThreadlistOnSuspend.getSelection());
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
		configuration.setAttribute("org.eclipse.cdt.dsf.gdb.DEBUG_NAME", "arm-none-eabi-gdb");
		configuration.setAttribute("fr.ac6.ide.wise.debug.DEBUG_SERVER", "openocd");
		DebugProbe defaultProbe;
		// A failed lookup is treated like no default device and gives "stlink", as in
		// initializeFrom.
		try {
			defaultProbe = DebugUtils.getDefaultDebugDevice(configuration);
		} catch (CoreException e) {
			defaultProbe = null;
		}
		String defaultDevProbe = (defaultProbe != null) ? defaultProbe.getConfigurationAttributeValue()
				: "stlink";
		configuration.setAttribute("fr.ac6.ide.wise.debug.DEBUG_PROBE", defaultDevProbe);
		configuration.setAttribute("fr.ac6.ide.wise.debug.DEBUG_INTERFACE", "swd");
		configuration.setAttribute("fr.ac6.ide.wise.debug.DEBUG_FREQUENCY", "1200");
		configuration.setAttribute("fr.ac6.ide.wise.debug.DEBUG_SERIAL", "");
		configuration.setAttribute("fr.ac6.ide.wise.debug.RESET_MODE", "soft");
		configuration.setAttribute("fr.ac6.ide.wise.debug.RESET_DELAY", "auto");
		configuration.setAttribute("fr.ac6.ide.wise.debug.RESET_DURATION", "auto");

		// These defaults match the fallbacks in initializeFrom; a change to one side needs the
		// same change on the other.
		configuration.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.portNumber", IDebugLaunchConfigurationConstants.DEFAULT_PORT_NUMBER);

		configuration.setAttribute("fr.ac6.ide.wise.debug.OTHER_FLAGS", "");
	}

	/**
	 * Ticked: the field is enabled and shows the given delay unless that is null, empty or "auto",
	 * in which case it shows "1". For example, typing "5" and unticking saves "5" and shows
	 * "auto"; ticking again passes "5" back and restores it.
	 */
	private void updateDelayWidgets(String delay) {
		if (resetDelayBtn.getSelection()) {
			resetDelayText.setEnabled(true);
			// Default to 1 when no explicit delay is known
			resetDelayText
					.setText((delay != null && !delay.isEmpty() && !delay.equals("auto"))
							? delay : "1");
		} else {
			// A disabled field already shows "auto", so only an enabled one holds a number worth
			// keeping.
			if (resetDelayText.isEnabled()) {
				// Record the delay before deleting it
				lastResetDelay = resetDelayText.getText();
			}
			resetDelayText.setEnabled(false);
			resetDelayText.setText("auto");
		}
	}

	/**
	 * Reads the reset mode selection, so a mode must be selected before this runs. Outside soft
	 * mode it follows the same ticked and unticked rules as updateDelayWidgets, with "1" as the
	 * fallback number.
	 */
	private void updateResetDurationWidgets(String duration) {
		ResetMode selectedResetMode = (ResetMode) ((StructuredSelection) resetModeComboViewer.getSelection())
				.getFirstElement();
		if (selectedResetMode.equals(ResetMode.SOFT)) {
			resetDurationLabel.setEnabled(false);
			if (resetDurationText.isEnabled()) {
				// Record the duration before deleting it
				lastResetDuration = resetDurationText.getText();
			}
			resetDurationText.setEnabled(false);
			resetDurationBtn.setEnabled(false);
			// Because the box is unticked here, switching back from soft mode shows "auto" until
			// the user ticks it again.
			resetDurationBtn.setSelection(false);
			resetDurationText.setText("auto");
		} else {
			resetDurationLabel.setEnabled(true);
			resetDurationBtn.setEnabled(true);
			if (resetDurationBtn.getSelection()) {
				resetDurationText.setEnabled(true);
				// Default to 1 when no explicit duration is known
				resetDurationText.setText(
						(duration != null && !duration.isEmpty() && !duration.equals("auto")) ? duration : "1");
			} else {
				if (resetDurationText.isEnabled()) {
					// Record the duration before deleting it
					lastResetDuration = resetDurationText.getText();
				}
				resetDurationText.setEnabled(false);
				resetDurationText.setText("auto");
			}
		}
	}

	private void updateProbeSerial() {
		// The probe viewer is built before this combo, so probe events fired that early end here.
		if (probeSerialCombo == null)
			return;
		// Applies the current widgets, the new probe included, into the working copy that
		// discovery reads.
		performApply(launchConfigTemporary);
		// Discovery runs an external tool, so it runs outside of the UI thread, once the UI thread
		// is done with the current event (initializeFrom sets the working copy last). Only the
		// last discovery started fills the combo.
		final Job discovery = new Job("Probe discovery") { //$NON-NLS-1$
			{
				// A system job does not appear in the progress views.
				setSystem(true);
			}

			@Override
			protected IStatus run(IProgressMonitor monitor) {
				final Job thisDiscovery = this;
				try {
					// Runs on the job's thread; each map value is shown in the combo and also
					// stored as widget data under its key.
					final Map<String, String> mapSerial = OpenOCDUtils.discoverProbesSerial(launchConfigTemporary);
					Display.getDefault().asyncExec(new Runnable() {
						@Override
						public void run() {
							// This runs later on the UI thread, and the combo is touched from
							// there, unless the tab was closed or a newer discovery started
							// meanwhile. A null map leaves the combo emptied.
							if (probeSerialCombo.isDisposed() || thisDiscovery != probeDiscoveryJob)
								return;
							String lastSerial = probeSerialCombo.getText();
							// The list is rebuilt from scratch on each discovery.
							probeSerialCombo.removeAll();
							if (mapSerial != null) {
								for (String key : mapSerial.keySet()) {
									probeSerialCombo.add(mapSerial.get(key));
									probeSerialCombo.setData(key, mapSerial.get(key));
									// Restore selection after combo refresh
									if (lastSerial.equals(mapSerial.get(key)))
										probeSerialCombo.setText(lastSerial);
								}
							}
						}
					});
				} catch (CoreException e) {
					// Serial discovery is best effort; failures are ignored
				} catch (IOException | InterruptedException e) {
					// Serial discovery is best effort; failures are ignored
				}
				// Always OK: a failed discovery posts nothing and so leaves the combo as it was.
				return Status.OK_STATUS;
			}
		};
		// Recorded before the job is scheduled, so a later call replaces it and this job's results
		// are then dropped.
		probeDiscoveryJob = discovery;
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				discovery.schedule();
			}
		});

	}

	/**
	 * @param milliseconds Time during which to blink the debugger led.
	 */
	private void blinkDebugger(long milliseconds) {
		// Runs on the UI thread, where the widgets can be read: it applies them into the working
		// copy and builds the server command line from it before any background work starts.
		performApply(launchConfigTemporary);
		String[] blinkCmd = OpenOCDUtils.getGenericCommandLineArray(launchConfigTemporary);

		// Never started as a thread; the executor calls its run once per period, and each call
		// posts one image flip to the UI thread. Its interrupt posts the off image.
		Thread simpleLedTogglingThread = new Thread() {

			@Override
			public void interrupt() {
				Display.getDefault().asyncExec(new Runnable() {

					@Override
					public void run() {
						ledBtn.setImage(LED_OFF_IMG);
					}
				});
				super.interrupt();
			}

			@Override
			public void start() {
				super.start();
			}

			@Override
			public void run() {
				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() {
						// Any image other than red becomes red, so starting from off the sequence
						// is red, green, red, and so on.
						ledBtn.setImage(ledBtn.getImage() == LED_ON_RED_IMG ? LED_ON_GREEN_IMG : LED_ON_RED_IMG);
					}
				});
			}
		};

		// Run the blinking process outside of the UI thread
		Thread blinkThread = new Thread(new Runnable() {

			@Override
			public void run() {

				// One scheduler thread per blink; calling shutdown in finally also cancels the
				// periodic toggling, as a scheduled executor drops periodic tasks on shutdown by
				// default.
				ScheduledExecutorService executorService = Executors.newSingleThreadScheduledExecutor();
				Process serverProc = null;
				try {
					File dir = null;
					// The server runs in the GDB working directory when one is set; a null
					// directory means the current directory of this process.
					IPath path = DebugUtils.getGdbWorkingDirectory(launchConfigTemporary);
					if (path != null) {
						dir = new File(path.toOSString());
					}

					// On Windows the process inherits this process's environment rather than the
					// launch one; when the command name is "openocd", its path is rebuilt from the
					// OPENOCD_PATH entry of the launch environment. On other systems
					// DebugUtils.exec receives the launch environment.
					if (SystemUtils.isWindows()) {
						Map<String, String> envpMap = DebugUtils.getLaunchEnvironmentMap(launchConfigTemporary);
						if (OpenOCDUtils.getCommandName(launchConfigTemporary).equals("openocd")) {
							blinkCmd[0] = envpMap.get("OPENOCD_PATH") + File.separatorChar + "openocd.exe";
						}
						ProcessBuilder pb = new ProcessBuilder(blinkCmd);
						pb.directory(dir);
						serverProc = pb.start();
					} else {
						serverProc = DebugUtils.exec(blinkCmd, DebugUtils.getLaunchEnvironment(launchConfigTemporary),
								dir);
					}
					// Start LED blinking when the process is created
					executorService.scheduleAtFixedRate(simpleLedTogglingThread, LED_BLINK_MS_DELAY,
							LED_BLINK_MS_PERIOD, TimeUnit.MILLISECONDS);
					// Waits at most the given time (3000 ms from the button) and returns true if
					// the server ended sooner.
					boolean hasExited = serverProc.waitFor(milliseconds, TimeUnit.MILLISECONDS);
					// Stop LED blinking at the same time process ends
					simpleLedTogglingThread.interrupt();
					// Ends the server whether it exited or timed out, so a server still running at
					// the deadline counts as success.
					serverProc.destroy();
					// A destroyed server may not have ended yet and has no exit value to read
					int exitValue = hasExited ? serverProc.exitValue() : 0;
					// Only an early exit with a positive code reports an error, for example exit
					// code 1 after 800 ms; a zero exit or a timeout shows nothing.
					if (hasExited && exitValue > 0) {
						Display.getDefault().asyncExec(new Runnable() {

							@Override
							public void run() {
								MessageDialog.openError(getShell(),
										UiMessages.getString("GDBJtagDebuggerTab.blinkDialog.error_Title"),
										UiMessages.getString("GDBJtagDebuggerTab.blinkDialog.error_Text"));
							}
						});
						System.out.println("No device found");
					}
				} catch (InterruptedException e) {
					// An interrupted wait stops the blinking; the finally block still ends the
					// server.
					simpleLedTogglingThread.interrupt();
				} catch (CoreException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// Runs on every path, so the server is asked to stop even after an error.
					if (serverProc != null) {
						serverProc.destroy();
					}
					executorService.shutdown();
				}
			}
		});
		// The UI thread returns at once; all waiting happens on blinkThread.
		blinkThread.start();
	}

	/**
	 * Returns the configuration attribute value of the first selected element, or null when
	 * nothing is selected. The cast requires elements that implement ILaunchConfigurationEnum,
	 * which holds for the probe, interface and reset mode viewers, not for the frequency viewer.
	 */
	private String getAttributeValueFromComboViewer(ComboViewer comboViewer) {
		ILaunchConfigurationEnum enumValue = (ILaunchConfigurationEnum) ((StructuredSelection) comboViewer
				.getSelection()).getFirstElement();
		if (enumValue != null) {
			return enumValue.getConfigurationAttributeValue();
		}
		return null;
	}
}
