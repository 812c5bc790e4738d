/*
 * Shows the target's peripheral registers as an Eclipse view. The view is a tree of peripheral
 * groups, peripherals, registers and bit fields, built from the CMSIS-SVD file named in the launch
 * configuration, with columns for hex and binary value, reset value, access, address and
 * description. GDB create, suspend and terminate events arrive through the GDBEventListener made
 * in the constructor. Create and suspend rerun initialize on the UI thread, which rebuilds the
 * tree only when the SVD file name changes; suspend first rereads every register, and terminate
 * clears them. Double-clicking the name column, or using the context menu, toggles whether a
 * register, or every readable register of a peripheral, is fetched. Edits in the hex column, the
 * binary button editor or the Linux-only footer box compute a new register value, writing a field
 * by masking its bits into the parent register.
 */
package fr.ac6.ide.wise.debug.ui.views;

import fr.ac6.ide.wise.core.target.TargetManager;
import fr.ac6.ide.wise.core.target.svd.IDevice;
import fr.ac6.ide.wise.core.target.svd.SVDEmptyElementException;
import fr.ac6.ide.wise.debug.service.command.DebugGDBControl;
import fr.ac6.ide.wise.debug.ui.peripherals.BinaryButtonsCellEditor;
import fr.ac6.ide.wise.debug.ui.peripherals.GDBEventListener;
import fr.ac6.ide.wise.debug.ui.peripherals.GDBInterface;
import fr.ac6.ide.wise.debug.ui.peripherals.GDBSessionTranslator;
import fr.ac6.ide.wise.debug.ui.peripherals.HexCellEditorValidator;
import fr.ac6.ide.wise.debug.ui.peripherals.IGDBInterfaceCreateListener;
import fr.ac6.ide.wise.debug.ui.peripherals.IGDBInterfaceSuspendListener;
import fr.ac6.ide.wise.debug.ui.peripherals.IGDBInterfaceTerminateListener;
import fr.ac6.ide.wise.debug.ui.peripherals.datamodel.AbstractPeriphRegisterTreeElement;
import fr.ac6.ide.wise.debug.ui.peripherals.datamodel.AbstractPeriphRegisterTreeParent;
import fr.ac6.ide.wise.debug.ui.peripherals.datamodel.PeriphRegisterTreeField;
import fr.ac6.ide.wise.debug.ui.peripherals.datamodel.PeriphRegisterTreeLoader;
import fr.ac6.ide.wise.debug.ui.peripherals.datamodel.PeriphRegisterTreePeriph;
import fr.ac6.ide.wise.debug.ui.peripherals.datamodel.PeriphRegisterTreePeriphGroup;
import fr.ac6.ide.wise.debug.ui.peripherals.datamodel.PeriphRegisterTreeRegister;
import fr.ac6.ide.wise.debug.ui.peripherals.datamodel.PeriphRegisterTreeRoot;
import fr.ac6.ide.wise.debug.utils.NumberUtils;
import fr.ac6.ide.wise.utils.SystemUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.internal.ui.DsfUIPlugin;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ICellEditorListener;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;
import org.osgi.framework.Bundle;
import org.xml.sax.SAXException;

/**
 * Implements the three GDBInterface listener interfaces so its own GDBEventListener can call
 * gdbCreateListener, gdbSuspendListener and gdbTerminateListener. Each of these hands its widget
 * work to Display.asyncExec, so viewer and label updates run on the UI thread whatever thread
 * delivers the event.
 */
public class IORegisterView extends ViewPart implements IGDBInterfaceSuspendListener, IGDBInterfaceTerminateListener, IGDBInterfaceCreateListener {
	
	/**
	 * Header texts: the info message while a device tree is loaded, and the two error messages
	 * when initialize finds no session or SVD file name, or no device for that name.
	 */
	private static final String HEADER_INFO_MSG = "Double-click on register to fetch value";
	private static final String HEADER_NO_CMSIS_SVD_ERROR_MSG = "No CMSIS-SVD schema for this target";
	private static final String HEADER_NO_DEBUG_SESSION_ERROR_MSG = "No compatible debug session launched";

	protected TreeViewer viewer;
	/**
	 * Hidden root of the peripheral tree, built by PeriphRegisterTreeLoader in initialize. It
	 * stays null until a device loads and is replaced only when the SVD file name changes; its
	 * children are the top rows of the viewer.
	 */
	private PeriphRegisterTreeRoot invisibleRoot;
	
	private Composite headerComposite;
	private Composite bodyComposite;
	private Composite footerComposite;
	
	/**
	 * doubleClickAction toggles retrieval only when the cursor is over the first column, while
	 * menuAction toggles the selection wherever the menu was opened.
	 */
	private Action doubleClickAction;
	private Action menuAction;
	private Label infoLabel;
	private Label infoIcon;
	private Button refreshButton;
	/**
	 * Footer widgets, created only on Linux. hexText's data holds the register or field selected
	 * in the tree, which the Set button and the Return key write to.
	 */
	private Text hexText;
	private Button hexSetBtn;
	
	/**
	 * Icons loaded in createPartControl; dispose frees the ones this view created but not the
	 * shared fallback image.
	 */
	private Image infoHeaderImage;
	private Image infoHeaderErrorImage;
	private Image refreshImage;
	private Image selectedRegisterImage;
	private Image unselectedRegisterImage;
	private Image selectedFieldImage;
	private Image unselectedFieldImage;
	private Image infoImage;
	private Image interpretationImage;
	private Image selectedPeriphImage;
	private Image unselectedPeriphImage;

	
	/**
	 * Field whose interpretation combo is open, set by the hex column's getCellEditor when it
	 * hands out the combo editor. The combo's listeners read it because ComboBoxCellEditor does
	 * not pass the edited element to them.
	 */
	private AbstractPeriphRegisterTreeElement currentEditedElement = null;

	/**
	 * Listener of the most recently constructed view, replaced by each constructor. fGDBi keeps
	 * this instance's own listener so dispose releases the right one.
	 */
	public static GDBInterface GDBi;

	private final GDBInterface fGDBi;

	/**
	 * Feeds the TreeViewer from the PeriphRegisterTree model: parents supply their children and
	 * every other element is a leaf. Constructing it runs initialize, so a new provider also picks
	 * up a changed SVD file, which refresh relies on.
	 */
	class ViewContentProvider implements IStructuredContentProvider, ITreeContentProvider {

		public ViewContentProvider() {
			initialize();
		}

		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}

		@Override
		public void dispose() {
		}

		/**
		 * When asked for the view site's elements it falls back to the hidden root, loading it
		 * first if needed. For any other input, such as invisibleRoot passed to setInput, it
		 * returns that element's children.
		 */
		public Object[] getElements(Object parent) {
			if (parent.equals(getViewSite())) {
				if (invisibleRoot == null) {
					initialize();
				}
				return getChildren(invisibleRoot);
			}
			return getChildren(parent);
		}

		/**
		 * Parent links come from the model elements themselves; anything else has no parent.
		 */
		public Object getParent(Object child) {
			if (child instanceof AbstractPeriphRegisterTreeElement) {
				return ((AbstractPeriphRegisterTreeElement) child).getParent();
			}
			return null;
		}

		/**
		 * Non-parent elements such as fields get an empty array, never null.
		 */
		public Object[] getChildren(Object parent) {
			if (parent instanceof AbstractPeriphRegisterTreeParent) {
				return ((AbstractPeriphRegisterTreeParent) parent).getChildren();
			}
			return new Object[0];
		}

		public boolean hasChildren(Object parent) {
			if (parent instanceof AbstractPeriphRegisterTreeParent) {
				return ((AbstractPeriphRegisterTreeParent) parent).hasChildren();
			}
			return false;
		}
	}

	/**
	 * SVD file name behind the current invisibleRoot, or null after any failure. initialize
	 * compares the new name against it, so a suspend with the same file keeps the existing
	 * elements and their retrieval state instead of rebuilding them.
	 */
	private String lastSvd;

	/**
	 * Session from the last getSVDFilename call; its services tracker is disposed and replaced on
	 * each call.
	 */
	private DsfSession fSession;

	private DsfServicesTracker fServicesTracker;

	/**
	 * Points the header at the outcome of the SVD lookup: a missing name gives the no-session
	 * message, an unknown or unreadable device gives the no-schema message, and a new loadable
	 * file rebuilds invisibleRoot. When the name matches lastSvd nothing is reloaded, so the tree
	 * and header stay as they are. It writes to infoIcon and infoLabel, so the header must exist
	 * before it runs.
	 */
	private void initialize() {
		try {
			String svdFilename = getSVDFilename();
			// Covers both a broken session chain, which returns null, and an unset launch
			// attribute.
			if ((svdFilename == null ) || (svdFilename.isEmpty())) {
				infoIcon.setImage(infoHeaderErrorImage);
				infoLabel.setText(HEADER_NO_DEBUG_SESSION_ERROR_MSG);
				lastSvd = null;
			}
			
			// Loads only for a name different from the one already loaded. For example, two
			// suspends under the same launch configuration load the device once, and the second
			// call skips this block.
			if ((svdFilename != null ) && ((lastSvd == null) || (!svdFilename.equals(lastSvd)))) {
				IDevice device = TargetManager.getDevice(svdFilename);
				if (device != null) {
					invisibleRoot = PeriphRegisterTreeLoader.loadRegister(device);
					infoIcon.setImage(infoHeaderImage);
					infoLabel.setText(HEADER_INFO_MSG);
					lastSvd = svdFilename;
				}
				else {
					infoIcon.setImage(infoHeaderErrorImage);
					infoLabel.setText(HEADER_NO_CMSIS_SVD_ERROR_MSG);
					lastSvd = null;
				}
			}
		} catch (CoreException e) {
			// A failure to read the launch attribute is only printed; the header and lastSvd keep
			// their previous state.
			e.printStackTrace();
		} catch (ParserConfigurationException | SAXException | IOException | SVDEmptyElementException e) {
			// An SVD file that cannot be read is shown as no schema, like a missing device
			infoIcon.setImage(infoHeaderErrorImage);
			infoLabel.setText(HEADER_NO_CMSIS_SVD_ERROR_MSG);
			lastSvd = null;
			e.printStackTrace();
		}
	}
	
	/**
	 * Finds the SVD file name by walking session, command control service, launch configuration,
	 * with any null ending the chain with null. The service is cast to DebugGDBControl, so the
	 * session must use that control service type or the cast throws ClassCastException.
	 */
	private String getSVDFilename() throws CoreException {
		fSession = GDBSessionTranslator.getSession();
		if (fSession == null) {
			return null;
		}
		// A new tracker is made on every call, and the previous one releases its services.
		if (fServicesTracker != null)
			fServicesTracker.dispose();
		// The tracker is tied to the session id, so services come from the current session only.
		fServicesTracker = new DsfServicesTracker(
										DsfUIPlugin.getBundleContext(),
								   		fSession.getId());
		final ICommandControlService commandControl = fServicesTracker.getService(ICommandControlService.class);
		if (commandControl == null) {
			return null;
		}
		ILaunchConfiguration launchConfiguration = ((DebugGDBControl) commandControl).getLaunchConfiguration();
		if (launchConfiguration == null)
			return null;
		// An unset attribute reads as the given default.
		return launchConfiguration.getAttribute("fr.ac6.ide.wise.debug.SVD", ""); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Every instance replaces the static GDBi, used to read and write the target, and keeps its own
	 * listener, which gives it the GDB events until it is disposed.
	 */
	public IORegisterView() {
		// The chained assignment points both the shared static and this instance's final field at
		// the same new listener before the three registrations.
		GDBi = fGDBi = new GDBEventListener();
		GDBi.addCreateListener(this);
		GDBi.addSuspendListener(this);
		GDBi.addTerminateListener(this);
	}

	@Override
	public void createPartControl(Composite parent) {
		// Icons come from the fr.ac6.ide.wise.debug bundle. getEntry gives null for a missing
		// path, which makes loadImage throw and sends every image to the fallback below.
		Bundle bundle = Platform.getBundle("fr.ac6.ide.wise.debug");
		URL selectPeriphIconURL = bundle.getEntry("icons/peripherals/selected_peripheral_reggroup.png");
		URL unselectPeriphIconURL = bundle.getEntry("icons/peripherals/unselected_peripheral_reggroup.png");
		URL selectRegIconURL = bundle.getEntry("icons/peripherals/selected_register.png");
		URL unselectRegIconURL = bundle.getEntry("icons/peripherals/unselected_register.png");
		URL selectFieldIconURL = bundle.getEntry("icons/peripherals/selected_field.png");
		URL unselectFieldIconURL = bundle.getEntry("icons/peripherals/unselected_field.png");
		URL infoImgIconURL = bundle.getEntry("icons/info.png");
		URL interpretationIconURL = bundle.getEntry("icons/interpretation.png");
		URL infoIconURL = bundle.getEntry("icons/info_icon.png");
		URL errorIconURL = bundle.getEntry("icons/error_icon.png");
		URL refreshIconURL = bundle.getEntry("icons/refresh_icon.png");
		
		// All eleven images must exist before the header and body are built, since the header
		// labels and the label providers use them.
		try {
			selectedRegisterImage = loadImage(parent.getDisplay(), selectRegIconURL);
			unselectedRegisterImage = loadImage(parent.getDisplay(), unselectRegIconURL);
			selectedFieldImage = loadImage(parent.getDisplay(), selectFieldIconURL);
			unselectedFieldImage = loadImage(parent.getDisplay(), unselectFieldIconURL);
			infoImage = loadImage(parent.getDisplay(), infoImgIconURL);
			interpretationImage = loadImage(parent.getDisplay(), interpretationIconURL);
			selectedPeriphImage = loadImage(parent.getDisplay(), selectPeriphIconURL);
			unselectedPeriphImage = loadImage(parent.getDisplay(), unselectPeriphIconURL);			
			infoHeaderImage = loadImage(parent.getDisplay(), infoIconURL);
			infoHeaderErrorImage = loadImage(parent.getDisplay(), errorIconURL);
			refreshImage = loadImage(parent.getDisplay(), refreshIconURL);
		}
		catch (Exception e) {
			selectedRegisterImage = PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_DEC_FIELD_ERROR);
			unselectedRegisterImage = PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_DEC_FIELD_ERROR);
			selectedFieldImage = PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_DEC_FIELD_ERROR);
			unselectedFieldImage = PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_DEC_FIELD_ERROR);
			infoImage = PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_DEC_FIELD_ERROR);
			interpretationImage = PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_DEC_FIELD_ERROR);
			selectedPeriphImage = PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_DEC_FIELD_ERROR);
			unselectedPeriphImage = PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_DEC_FIELD_ERROR);	
			infoHeaderImage = PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_DEC_FIELD_ERROR);
			infoHeaderErrorImage = PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_DEC_FIELD_ERROR);
			refreshImage = PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_DEC_FIELD_ERROR);
		}

		// Header, body and footer stack in one GridLayout column; only the body grabs extra
		// height.
		parent.setLayout(new GridLayout());
	    
		// Order matters: createBodyControl builds a ViewContentProvider whose constructor calls
		// initialize, which writes to the header labels, so the header must be created first.
		createHeaderControl(parent);
		createBodyControl(parent);
		createFooterControl(parent);
	}
	
	/**
	 * An image read from the bundle, with its stream closed.
	 */
	private static Image loadImage(Display display, URL url) throws IOException {
		// try-with-resources closes the stream once SWT has read the image, also when decoding
		// throws.
		try (InputStream stream = url.openStream()) {
			return new Image(display, stream);
		}
	}

	/**
	 * Three-column header: the status icon, the status text that takes the spare width, and a
	 * refresh button.
	 */
	private void createHeaderControl(Composite parent) {
		headerComposite = new Composite(parent, SWT.NONE);
		headerComposite.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		headerComposite.setLayout(new GridLayout(3, false));
		infoIcon = new Label(headerComposite, SWT.NONE);
		infoIcon.setImage(infoHeaderImage);
		infoLabel = new Label(headerComposite, SWT.NONE);
		infoLabel.setText(HEADER_INFO_MSG);
		infoLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false));
		refreshButton = new Button(headerComposite, SWT.PUSH);
		refreshButton.setImage(refreshImage);
		refreshButton.setLayoutData(new GridData(SWT.RIGHT, SWT.TOP, false, false));
		refreshButton.setToolTipText("Refresh peripheral registers table (not refreshing register value)");
		// The refresh button rebuilds the tree structure through refresh(); as its tooltip says,
		// it does not read register values from the target.
		refreshButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				IORegisterView.this.refresh();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// nothing to do
			}
		});
	}
	
	private void createBodyControl(Composite parent) {
		bodyComposite = new Composite(parent, SWT.NONE);
		bodyComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		bodyComposite.setLayout(new FillLayout());
		// FULL_SELECTION lets a click anywhere on a row select it. The double-click action then
		// works out the column from the cursor position itself.
		viewer = new TreeViewer(bodyComposite, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
		viewer.getTree().setLinesVisible(true);
		viewer.getTree().setHeaderVisible(true);
		// On selection the footer is loaded with the selected row; items with no data yet are
		// skipped.
		viewer.getTree().addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				TreeItem item = (TreeItem)e.item;
				Object element = item.getData();
				if (element != null) {
					updateFooter(item, element);
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// nothing to do
			}
		});

		// Name column: label, icon and colour follow the retrieval state, and a field uses its
		// parent register's state.
		TreeViewerColumn column = new TreeViewerColumn(viewer, SWT.NONE);
		column.getColumn().setWidth(250);
		column.getColumn().setMoveable(false);
		column.getColumn().setText("Register");
		column.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public Color getForeground(Object element) {
				// Green marks elements being fetched. The field case casts its parent to
				// PeriphRegisterTreeRegister, so fields must sit directly under a register.
				if ((element instanceof PeriphRegisterTreePeriph) && ((PeriphRegisterTreePeriph)element).isRetrievalActive())
					return parent.getShell().getDisplay().getSystemColor(SWT.COLOR_DARK_GREEN);
				else if ((element instanceof PeriphRegisterTreeRegister) && ((PeriphRegisterTreeRegister)element).isRetrievalActive())
					return parent.getShell().getDisplay().getSystemColor(SWT.COLOR_DARK_GREEN);
				else if ((element instanceof PeriphRegisterTreeField) && ((PeriphRegisterTreeRegister)((PeriphRegisterTreeField)element).getParent()).isRetrievalActive())
					return parent.getShell().getDisplay().getSystemColor(SWT.COLOR_DARK_GREEN);
				return null;
			}

			@Override
			public String getText(Object element) {
			    if (element instanceof PeriphRegisterTreeField) {
			    	// Field names gain their bit range, highest bit first: offset 4 and width 3
			    	// give " [bits 6-4]", and width 1 at offset 7 gives " [bit 7]".
			    	int bitOffset = ((PeriphRegisterTreeField)element).getBitOffset();
			    	int bitLength = ((PeriphRegisterTreeField)element).getBitWidth();
			    	if (bitLength == 1)
			    		return element.toString() + " [bit " + String.valueOf(bitOffset) + "]"; //$NON-NLS-1$ //$NON-NLS-2$
			    	else 
				    	return element.toString() + " [bits " + String.valueOf(bitOffset + bitLength - 1) + "-" + String.valueOf(bitOffset) + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			    }
			    else
			        return element.toString();
			}

			@Override
			public Image getImage(Object obj) {
			    // Peripherals and registers show a selected or unselected icon by retrieval state.
			    // Other parents, such as peripheral groups, fall through to the folder image.
			    if (obj instanceof AbstractPeriphRegisterTreeParent) {
			    	if (obj instanceof PeriphRegisterTreePeriph) {
			    		if (((PeriphRegisterTreePeriph)obj).isRetrievalActive())
			    			return selectedPeriphImage;
			    		else
			    			return unselectedPeriphImage;
					} else if (obj instanceof PeriphRegisterTreeRegister) {
						if (((PeriphRegisterTreeRegister)obj).isRetrievalActive())
				            return selectedRegisterImage;
				        else
				        	return unselectedRegisterImage;
					}
			    }
			    if (obj instanceof PeriphRegisterTreeField)
			    	if (((PeriphRegisterTreeRegister)((PeriphRegisterTreeField)obj).getParent()).isRetrievalActive())
			    		return selectedFieldImage;
			    	else
			    		return unselectedFieldImage;
			    return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FOLDER);
			}
		});

		// Hex value column: shows the value at the element's bit size. The cell is blank when the
		// register value is -1 or when the register or field is write-only, and it is edited
		// through the EditingSupport below.
		column = new TreeViewerColumn(viewer, SWT.NONE);
		column.getColumn().setWidth(100);
		column.getColumn().setMoveable(false);
		column.getColumn().setText("Hex value");
		column.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public Color getForeground(Object element) {
				// Red marks a changed value, except on write-only registers and their fields,
				// whose cells are grayed instead.
				if ((element instanceof PeriphRegisterTreeRegister) && (!((PeriphRegisterTreeRegister)element).isWriteOnly()) && ((PeriphRegisterTreeRegister)element).hasValueChanged())
					return parent.getShell().getDisplay().getSystemColor(SWT.COLOR_RED);
				else if ((element instanceof PeriphRegisterTreeField) && (!((PeriphRegisterTreeRegister)((PeriphRegisterTreeField)element).getParent()).isWriteOnly()) && ((PeriphRegisterTreeField)element).hasValueChanged())
					return parent.getShell().getDisplay().getSystemColor(SWT.COLOR_RED);
				return null;
			}

			@Override
			public Color getBackground(Object element) {
				// Write-only registers and their fields get a gray background, matching the blank
				// text getText gives them.
				if ((element instanceof PeriphRegisterTreeRegister) && (((PeriphRegisterTreeRegister)element).isWriteOnly()))
					return parent.getShell().getDisplay().getSystemColor(SWT.COLOR_GRAY);
				else if ((element instanceof PeriphRegisterTreeField) && (((PeriphRegisterTreeRegister)((PeriphRegisterTreeField)element).getParent()).isWriteOnly()))
					return parent.getShell().getDisplay().getSystemColor(SWT.COLOR_GRAY);
				return null;
			}
			
			@Override
			public String getText(Object element) {
			    if (element instanceof PeriphRegisterTreePeriphGroup)
			        return ""; //$NON-NLS-1$
			    else if (element instanceof PeriphRegisterTreePeriph)
			        return ""; //$NON-NLS-1$
			    else if (element instanceof PeriphRegisterTreeRegister) {
			        // A register value of -1 is taken as not yet read, so the cell stays empty.
			        if (((PeriphRegisterTreeRegister)element).getValue() == -1)
			        	return ""; //$NON-NLS-1$
			        else if (((PeriphRegisterTreeRegister)element).isWriteOnly())
			        	return ""; //$NON-NLS-1$
			        else
			        	return NumberUtils.longtoHexString(((PeriphRegisterTreeRegister)element).getValue(), ((PeriphRegisterTreeRegister)element).getBitSize());
				}
			    else if (element instanceof PeriphRegisterTreeField) {
			        // A field follows its register: if the register has no value or is write-only,
			        // the field's cell is empty too.
			        if (((PeriphRegisterTreeRegister)((PeriphRegisterTreeField)element).getParent()).getValue() == -1)
				    	return ""; //$NON-NLS-1$
			    	if (((PeriphRegisterTreeRegister)((PeriphRegisterTreeField)element).getParent()).isWriteOnly())
			    		return ""; //$NON-NLS-1$
			        else if (((PeriphRegisterTreeField)element).isWriteOnly())
			            return ""; //$NON-NLS-1$
			        else
			        	return NumberUtils.longtoHexString(((PeriphRegisterTreeField)element).getValue(), ((PeriphRegisterTreeField)element).getBitWidth());
				} 
			    else
			        return element.toString();
			}
		});
		// Hex value Modification
		final TextCellEditor textCellEditor = new TextCellEditor(viewer.getTree());
		// A single text editor serves registers and fields without interpretations;
		// HexCellEditorValidator checks what is typed.
		textCellEditor.setValidator(new HexCellEditorValidator(viewer));

		// Combo editor for fields with named values; its items are replaced each time
		// getCellEditor hands it out.
		final ComboBoxCellEditor comboBoxCellEditor = new ComboBoxCellEditor(viewer.getTree(), new String[]{}, SWT.NONE);
		comboBoxCellEditor.setValidator(new HexCellEditorValidator(viewer));
		
		((CCombo)comboBoxCellEditor.getControl()).addSelectionListener(new SelectionListener() {
		    @Override
		    public void widgetSelected(SelectionEvent e) {
		    	// a CCombo is required for this event to be triggered !
		    	int selectionIndex = ((CCombo)comboBoxCellEditor.getControl()).getSelectionIndex();
				// Applies a combo pick as soon as it is selected, without waiting for the editor
				// to close. The element comes from currentEditedElement, set when the editor was
				// handed out.
				AbstractPeriphRegisterTreeElement obj = currentEditedElement;
		    	if (obj instanceof PeriphRegisterTreeField) {
		    		// -1 means nothing to write. A named item maps back through the field's
		    		// interpretations, while typed text counts only with a 0x prefix, read as hex:
		    		// "0x3" gives 3, and "3" writes nothing here.
		    		long value = -1;
		    		if (selectionIndex != -1)
		    			// new value is one of the interpretation value : find match
		    			value = ((PeriphRegisterTreeField)obj).getInterpretations().getValue(((CCombo)comboBoxCellEditor.getControl()).getItem(selectionIndex));
		    		else {
		    			// no match but still want to try: get text as hex value & write it
		    			String svalue = ((CCombo)comboBoxCellEditor.getControl()).getText();
						if ((svalue.startsWith("0x"))) { //$NON-NLS-1$
							value = Long.valueOf(svalue.substring(2, svalue.length()), 16);
						}
		    		}
			    	if (value != -1) {
				    	((PeriphRegisterTreeField)obj).setValue(value);
			    	}
		    	}
				// When the parent register is write-only, the whole tree is read back through
				// updateTreeFields, as every write path in this view does for write-only
				// registers.
				if (((PeriphRegisterTreeRegister)(obj.getParent())).isWriteOnly())
					updateTreeFields(invisibleRoot);
		    	viewer.refresh();
		    }

			@Override
		    public void widgetDefaultSelected(SelectionEvent e) {
				// nothing to do
		    }
		});

		// Runs when the combo editor's value is applied and also covers typed text. Text with a 0x
		// prefix is read as hex and text without it as decimal, so "0x10" and "16" both give 16;
		// empty or non-numeric text leaves -1 and nothing is written.
		comboBoxCellEditor.addListener(new ICellEditorListener() {
			@Override
			public void applyEditorValue() {
		    	int selectionIndex = ((CCombo)comboBoxCellEditor.getControl()).getSelectionIndex();
				AbstractPeriphRegisterTreeElement obj = currentEditedElement;
		    	if (obj instanceof PeriphRegisterTreeField) {
		    		long value = -1;
		    		if (selectionIndex != -1)
		    			// new value is one of the interpretation value : find match
		    			value = ((PeriphRegisterTreeField)obj).getInterpretations().getValue(((CCombo)comboBoxCellEditor.getControl()).getItem(selectionIndex));
		    		else {
		    			// no match but still want to try: get text as value & write it
		    			String svalue = ((CCombo)comboBoxCellEditor.getControl()).getText();
						try {
							if ((svalue == null) || (svalue.isEmpty()))
			    				// empty peripheral value
								value = -1;
			    			else if ((svalue.startsWith("0x"))) { //$NON-NLS-1$
								value = Long.valueOf(svalue.substring(2, svalue.length()), 16);
			    			}
							else {
			    				// Text without the "0x" prefix is read as decimal
			    				value = Long.valueOf(svalue, 10);
			    			}
						} catch (NumberFormatException ex) {
							// Text that is not a number is not written either
							value = -1;
						}
		    		}
					if (value != -1) {
						((PeriphRegisterTreeField)obj).setValue(value);
			    	}
		    	}
				if (((PeriphRegisterTreeRegister)(obj.getParent())).isWriteOnly())
					updateTreeFields(invisibleRoot);
				viewer.refresh();
			}

			@Override
			public void cancelEditor() {
				// nothing to do
			}

			@Override
			public void editorValueChanged(boolean oldValidState, boolean newValidState) {
				// nothing to do
			}
		});

		// Editable only for read-write or write-only registers, and for fields whose register is
		// one of these; read-only rows keep their cells closed.
		column.setEditingSupport(new EditingSupport(viewer) {
			@Override
			protected boolean canEdit(Object element) {
			    if ((element instanceof PeriphRegisterTreeField) && 
			    		(((PeriphRegisterTreeRegister)((PeriphRegisterTreeField)element).getParent()).isReadWrite() ||
			    		(((PeriphRegisterTreeRegister)((PeriphRegisterTreeField)element).getParent()).isWriteOnly())))
			        return true;

			    if ((element instanceof PeriphRegisterTreeRegister) && 
			    		(((PeriphRegisterTreeRegister)element).isReadWrite() ||
			    		(((PeriphRegisterTreeRegister)element).isWriteOnly())))
			        return true;

			    return false;
			}

			@Override
			protected CellEditor getCellEditor(Object element) {
			    // Fields with interpretations get the combo, with the interpretation names as
			    // items; everything else, registers included, gets the shared text editor.
			    if ((element instanceof PeriphRegisterTreeField) && (((PeriphRegisterTreeField)element).hasInterpretations())) {
			        comboBoxCellEditor.setItems(((PeriphRegisterTreeField)element).getInterpretations().getInterpretations());
			        currentEditedElement = (AbstractPeriphRegisterTreeElement)element;
			    	return comboBoxCellEditor;
			    }
			    return textCellEditor;
			}

			@Override
			protected Object getValue(Object element) {
				// ComboBoxCellEditor takes an Integer selection index, so the field's value is
				// handed over in that form. The text editor gets the hex string, or null when the
				// value is -1.
				if ((element instanceof PeriphRegisterTreeField) && (((PeriphRegisterTreeField)element).hasInterpretations())) {
					return new Integer((int)((PeriphRegisterTreeField)element).getValue());						
				}
				else if ((element instanceof PeriphRegisterTreeField) && (((PeriphRegisterTreeField)element).getValue() != -1))
			        return NumberUtils.longtoHexString(((PeriphRegisterTreeField)element).getValue(), ((PeriphRegisterTreeField)element).getBitWidth());
				else if ((element instanceof PeriphRegisterTreeRegister) && (((PeriphRegisterTreeRegister)element).getValue() != -1))
					return NumberUtils.longtoHexString(((PeriphRegisterTreeRegister)element).getValue(), ((PeriphRegisterTreeRegister)element).getBitSize());
				else
					return null;
			}

			// Writes typed text back to the target; text without a prefix is decimal here, unlike
			// the footer's setValue. A write happens only when the current value is known (not -1)
			// and the new one differs, so re-entering the same number sends nothing.
			@Override
			protected void setValue(Object element, Object value) {
				if (value == null)
					return;
				if (value instanceof String) {
				    if (element instanceof PeriphRegisterTreeRegister) {
				    	String svalue = (String)value;
				    	long lvalue = -1;
						// Empty text leaves -1, which the guard below treats as nothing to write.
						if (svalue.isEmpty()) {
							// empty peripheral value
						}
						else if ((svalue.startsWith("0x"))) { //$NON-NLS-1$
							lvalue = Long.valueOf(svalue.substring(2, svalue.length()), 16);
						}
						else {
							lvalue = Long.valueOf(svalue, 10);
						}
						PeriphRegisterTreeRegister treeRegister = ((PeriphRegisterTreeRegister)element);
						// Example: a register showing 0x0000000A, with 10 typed, is equal and so
						// is not written; typing 0xB writes 11.
						if ((lvalue != -1) && (treeRegister.getValue() != -1) && (treeRegister.getValue() != lvalue)){
							treeRegister.setAndWriteValue(lvalue);
					    	if (treeRegister.isWriteOnly())
								updateTreeFields(invisibleRoot);
					    	viewer.refresh();
				    	}
				    }
					if (element instanceof PeriphRegisterTreeField) {
				    	String svalue = (String)value;
						long fvalue = -1;
						if (svalue.isEmpty()) {
							// empty peripheral value
						}
						else if ((svalue.startsWith("0x"))) { //$NON-NLS-1$
							fvalue = Long.valueOf(svalue.substring(2, svalue.length()), 16);
						}
						else {
							fvalue = Long.valueOf(svalue, 10);
						}
						PeriphRegisterTreeField treeField = (PeriphRegisterTreeField)element;
						// A field is written by rewriting its whole register: its bits are cleared
						// in the current register value and replaced by the new value shifted into
						// place.
						if ((fvalue != -1) && (treeField.getValue() != -1) && (treeField.getValue() != fvalue)) {
							PeriphRegisterTreeRegister treeRegister = (PeriphRegisterTreeRegister)treeField.getParent();
							long rvalue = treeRegister.getValue();
							int bitLength = treeField.getBitWidth();
							int bitOffset = treeField.getBitOffset();
							// Mask of bitLength ones starting at bitOffset, for widths 1 to 32.
							// Example: width 3 at offset 4 gives 0x7<<4 = 0x70; register 0x1234
							// becomes 0x1204, value 5 becomes 0x50, and the register written is
							// 0x1254.
							long mask = ((0xFFFFFFFFL>>(32-bitLength))<<bitOffset);
							rvalue &= ~mask; 
							fvalue <<= bitOffset;
							// Masking after the shift drops bits of a value too wide for the
							// field: 9 in a 3-bit field at offset 4 is 0x90, masked to 0x10.
							fvalue &= mask;
							rvalue |= fvalue;
							treeRegister.setAndWriteValue(rvalue);
					    	if (treeRegister.isWriteOnly())
								updateTreeFields(invisibleRoot);
					    	// Refreshing the register also redraws the field rows beneath it.
					    	viewer.refresh(treeRegister);
				    	}
				    }
				}
			}
		});
		
		// Binary value column: the same blank and colour rules as the hex column, with text from
		// getBinaryString or longtobinarystring.
		column = new TreeViewerColumn(viewer, SWT.NONE);
		column.getColumn().setWidth(280);
		column.getColumn().setMoveable(false);
		column.getColumn().setText("Binary value");
		column.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public Color getForeground(Object element) {
				if ((element instanceof PeriphRegisterTreeRegister) && (!((PeriphRegisterTreeRegister)element).isWriteOnly()) && ((PeriphRegisterTreeRegister)element).hasValueChanged())
					return parent.getShell().getDisplay().getSystemColor(SWT.COLOR_RED);
				else if ((element instanceof PeriphRegisterTreeField) && (!((PeriphRegisterTreeRegister)((PeriphRegisterTreeField)element).getParent()).isWriteOnly()) && ((PeriphRegisterTreeField)element).hasValueChanged())
					return parent.getShell().getDisplay().getSystemColor(SWT.COLOR_RED);
				return null;
			}

			@Override
			public Color getBackground(Object element) {
				if ((element instanceof PeriphRegisterTreeRegister) && (((PeriphRegisterTreeRegister)element).isWriteOnly()))
					return parent.getShell().getDisplay().getSystemColor(SWT.COLOR_GRAY);
				else if ((element instanceof PeriphRegisterTreeField) && (((PeriphRegisterTreeRegister)((PeriphRegisterTreeField)element).getParent()).isWriteOnly()))
					return parent.getShell().getDisplay().getSystemColor(SWT.COLOR_GRAY);
				return null;
			}
			
			@Override
			public String getText(Object element) {
			    if (element instanceof PeriphRegisterTreePeriphGroup)
			        return ""; //$NON-NLS-1$
			    else if (element instanceof PeriphRegisterTreePeriph)
			        return ""; //$NON-NLS-1$
			    else if (element instanceof PeriphRegisterTreeRegister) {
			        if (((PeriphRegisterTreeRegister)element).getValue() == -1)
			        	return ""; //$NON-NLS-1$
			        else if (((PeriphRegisterTreeRegister)element).isWriteOnly())
			        	return ""; //$NON-NLS-1$
			        else
			        	return ((PeriphRegisterTreeRegister)element).getBinaryString();
			    }
			    else if (element instanceof PeriphRegisterTreeField) {
			        if (((PeriphRegisterTreeRegister)((PeriphRegisterTreeField)element).getParent()).getValue() == -1)
				    	return ""; //$NON-NLS-1$
			    	if (((PeriphRegisterTreeRegister)((PeriphRegisterTreeField)element).getParent()).isWriteOnly())
			    		return ""; //$NON-NLS-1$
			    	else if (((PeriphRegisterTreeField)element).isWriteOnly())
			            return ""; //$NON-NLS-1$
			        else
			        	return NumberUtils.longtobinarystring(((PeriphRegisterTreeField)element).getValue(), ((PeriphRegisterTreeField)element).getBitWidth());
			    }
			    else
			        return element.toString();
			}
		});
		// Binary value Modification
		column.setEditingSupport(new EditingSupport(viewer) {
			// Broader than the hex column: a field is also editable when its own access is
			// read-write or write-only, even if its register's access is not.
			@Override
			protected boolean canEdit(Object element) {
				if ((element instanceof PeriphRegisterTreeField) && 
					(((PeriphRegisterTreeRegister)((PeriphRegisterTreeField)element).getParent()).isReadWrite() ||
					(((PeriphRegisterTreeRegister)((PeriphRegisterTreeField)element).getParent()).isWriteOnly())))
					return true;
	
				if ((element instanceof PeriphRegisterTreeField) && 
						(((PeriphRegisterTreeField)element).isReadWrite() ||
						(((PeriphRegisterTreeField)element).isWriteOnly())))
					return true;
	
				if ((element instanceof PeriphRegisterTreeRegister) && 
						(((PeriphRegisterTreeRegister)element).isReadWrite() ||
						(((PeriphRegisterTreeRegister)element).isWriteOnly())))
					return true;
	
				return false;
			}

			@Override
			protected CellEditor getCellEditor(Object element) {
				// A new BinaryButtonsCellEditor is made for every edit and given the viewer. Its
				// value is the element itself, from getValue below.
				return new BinaryButtonsCellEditor(viewer.getTree(), viewer);
			}

			@Override
			protected Object getValue(Object element) {
				return element;
			}

			@Override
			protected void setValue(Object element, Object value) {
				// Only refreshes the edited row; the value passed in is not used here.
				viewer.refresh(element);
			}
		});

		// Reset value column, filled for registers only, at the register's bit size.
		column = new TreeViewerColumn(viewer, SWT.NONE);
		column.getColumn().setWidth(80);
		column.getColumn().setMoveable(false);
		column.getColumn().setText("Reset value");
		column.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
			    if (element instanceof PeriphRegisterTreePeriphGroup) {
			        return ""; //$NON-NLS-1$
			    }
			    else if (element instanceof PeriphRegisterTreePeriph) {
			        return ""; //$NON-NLS-1$
			    }
			    else if (element instanceof PeriphRegisterTreeRegister) {
			        // Shown whatever the read state is, since it does not depend on getValue.
			        return NumberUtils.longtoHexString(((PeriphRegisterTreeRegister)element).getResetValue(), ((PeriphRegisterTreeRegister)element).getBitSize());
				}
			    else if (element instanceof PeriphRegisterTreeField) {
			        return ""; //$NON-NLS-1$						
				}
			    return ""; //$NON-NLS-1$
		    }
		});

		// Access column: the register's or field's access string in upper case; blank for groups
		// and peripherals.
		column = new TreeViewerColumn(viewer, SWT.NONE);
		column.getColumn().setAlignment(SWT.CENTER);
		column.getColumn().setWidth(80);
		column.getColumn().setMoveable(false);
		column.getColumn().setText("Access");
		column.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
			    if (element instanceof PeriphRegisterTreePeriphGroup) {
			        return ""; //$NON-NLS-1$
			    }
			    else if (element instanceof PeriphRegisterTreePeriph) {
			        return ""; //$NON-NLS-1$
			    }
			    else if (element instanceof PeriphRegisterTreeRegister) {
			        return ((PeriphRegisterTreeRegister)element).getAccess().toUpperCase();
				}
			    else if (element instanceof PeriphRegisterTreeField) {
			        return ((PeriphRegisterTreeField)element).getAccess().toUpperCase();						
				}
			    return ""; //$NON-NLS-1$
			}
		});

		// Address column: peripherals show their base address and registers their own address,
		// both as 32-bit hex.
		column = new TreeViewerColumn(viewer, SWT.NONE);
		column.getColumn().setWidth(80);
		column.getColumn().setMoveable(false);
		column.getColumn().setText("Address");
		column.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
			    if (element instanceof PeriphRegisterTreePeriphGroup) {
			        return ""; //$NON-NLS-1$
			    }
			    else if (element instanceof PeriphRegisterTreePeriph) {
			        return NumberUtils.longtoHexString(((PeriphRegisterTreePeriph)element).getBaseAddress(), 32);
			    }
			    else if (element instanceof PeriphRegisterTreeRegister) {
			        return NumberUtils.longtoHexString(((PeriphRegisterTreeRegister)element).getRegisterAddress(), 32);
				}
			    else if (element instanceof PeriphRegisterTreeField) {
			        return ""; //$NON-NLS-1$						
				}
			    return ""; //$NON-NLS-1$
			}
		});

		column = new TreeViewerColumn(viewer, SWT.NONE);
		column.getColumn().setWidth(300);
		column.getColumn().setMoveable(false);
		column.getColumn().setText("Description");
		
		// Enables the CellLabelProvider tooltip methods below; without it getToolTipText is never
		// asked.
		ColumnViewerToolTipSupport.enableFor(viewer);
		

		column.setLabelProvider(new CellLabelProvider() {
			@Override
			public String getToolTipText(Object element) {
				// Registers get a tooltip only when their description has more than one line,
				// since the cell already shows the first line.
				if (element instanceof PeriphRegisterTreeRegister) {
					if (NumberUtils.countTextLines(((PeriphRegisterTreeRegister)element).getDescription()) <= 1)
			    		// ignore it when only one line is present (aka duplicate of following cell)
			    		return null;
					else
						return ((PeriphRegisterTreeRegister)element).getDescription();
				} else if (element instanceof PeriphRegisterTreeField) {
					// A field also gets one when it has an interpretation, because its cell then
					// shows the interpretation instead of the description.
					if ((NumberUtils.countTextLines(((PeriphRegisterTreeField)element).getDescription()) <= 1) && (!((PeriphRegisterTreeField)element).hasInterpretation()))
			    		// ignore it when only one line is present (aka duplicate of following cell)
						return null;
					else
						return ((PeriphRegisterTreeField)element).getDescription();
				}
			    return null;   			
			}
			@Override
			public Point getToolTipShift(Object object) {
				// The tooltip opens 5 pixels right of and below the cursor, after 200 ms of
				// hovering.
				return new Point(5, 5);
			}

			@Override
			public int getToolTipDisplayDelayTime(Object object) {
				return 200; // dont hover long before display
			}

			@Override
			public int getToolTipTimeDisplayed(Object object) {
				return 0;
			}

			@Override
			public void update(ViewerCell cell) {
				// Groups and peripherals show their full description. Registers and fields show
				// their first non-empty line, trimmed, since rows are single-line.
				Object element = cell.getElement();
			    if (element instanceof PeriphRegisterTreePeriphGroup) {
		    		cell.setText(((PeriphRegisterTreePeriphGroup)element).getDescription());
			    }
			    if (element instanceof PeriphRegisterTreePeriph) {
		    		cell.setText(((PeriphRegisterTreePeriph)element).getDescription());
			    }
			    if (element instanceof PeriphRegisterTreeRegister) {
		    		cell.setText(NumberUtils.getFirstNotEmptyTextLine(((PeriphRegisterTreeRegister)element).getDescription()).trim());
			    }
			    if (element instanceof PeriphRegisterTreeField) {
			    	// A field with an interpretation shows it with the interpretation icon.
			    	// Otherwise a multi-line description earns the info icon, as a hint that the
			    	// tooltip holds more.
			    	if (((PeriphRegisterTreeField)element).hasInterpretation()) {
			    		cell.setText(((PeriphRegisterTreeField)element).getInterpretation());
			    		cell.setImage(interpretationImage);
			    	} else {
			    		cell.setText(NumberUtils.getFirstNotEmptyTextLine(((PeriphRegisterTreeField)element).getDescription()).trim());
			    		if (NumberUtils.countTextLines(((PeriphRegisterTreeField)element).getDescription()) > 1)
			    			// multiline: show the info icon
			    			cell.setImage(infoImage);
			    	}
			    }
			}
		});

		// Register onClick Activation
		doubleClickAction = new Action() {
			// Works out the clicked column from the cursor position, because a double-click event
			// carries only the selection. The cursor is mapped into tree coordinates, and each
			// column's cell bounds on the row under it are tested. Only column 0 toggles
			// retrieval, so double-clicks in the editable value columns do not.
			public void run() {
				ISelection selection = viewer.getSelection();
				Object obj = ((IStructuredSelection) selection).getFirstElement();
				
				// Stays -1 when the cursor is over no cell, for example below the last row, and
				// then nothing is toggled.
				int selectedColumn = -1;
				Tree tree = viewer.getTree();
				Point pt = tree.toControl(Display.getCurrent().getCursorLocation());
				for (int i=0; i < tree.getColumnCount(); i++) {
					TreeItem item = tree.getItem(pt);
					if (item != null) {
						if (item.getBounds(i).contains(pt)) {
							selectedColumn = i;
						}
					}
				}
				
				// A peripheral flips its own state, then gives that state to each readable
				// register and reads it; write-only registers are left alone. Its children are
				// cast to PeriphRegisterTreeRegister, so a peripheral's children must be
				// registers.
				if ((obj instanceof PeriphRegisterTreePeriph) && (selectedColumn == 0)) {
					PeriphRegisterTreePeriph treeRegisterGroup = (PeriphRegisterTreePeriph)obj;
					AbstractPeriphRegisterTreeElement[] treeElements = treeRegisterGroup.getChildren();
					treeRegisterGroup.toggleRetrieval();
					for (AbstractPeriphRegisterTreeElement treeElement: treeElements) {
						PeriphRegisterTreeRegister treeRegister = (PeriphRegisterTreeRegister)treeElement; 
						if (!treeRegister.isWriteOnly()) {
							treeRegister.setRetrievalActive(treeRegisterGroup.isRetrievalActive());
							treeRegister.readValue();
						}
					}
					viewer.refresh(obj);
				}
				// A readable register flips its own state and is read at once, so the value
				// columns fill in on this refresh.
				if ((obj instanceof PeriphRegisterTreeRegister) && (selectedColumn == 0)) {
					PeriphRegisterTreeRegister treeRegister = (PeriphRegisterTreeRegister)obj; 
					if (!treeRegister.isWriteOnly()) {
						treeRegister.toggleRetrieval();
						treeRegister.readValue();
						viewer.refresh(obj);
					}
				}
				// A field toggles its parent register, and the refresh starts at that register so
				// all its fields redraw.
				if ((obj instanceof PeriphRegisterTreeField) && (selectedColumn == 0)) {
					PeriphRegisterTreeField treeField = (PeriphRegisterTreeField)obj; 
					PeriphRegisterTreeRegister treeRegister = (PeriphRegisterTreeRegister) treeField.getParent(); 
					if (!treeRegister.isWriteOnly()) {
						treeRegister.toggleRetrieval();
						treeRegister.readValue();
						viewer.refresh(treeField.getParent());
					}
				}
			}
		};
		// Register Menu Activation
		menuAction = new Action() {
			// Same toggling as the double-click action, but for the selection alone with no column
			// check, since the context menu has no column.
			public void run() {
				ISelection selection = viewer.getSelection();
				Object obj = ((IStructuredSelection) selection).getFirstElement();
				if (obj instanceof PeriphRegisterTreePeriph) {
					PeriphRegisterTreePeriph treeRegisterGroup = (PeriphRegisterTreePeriph)obj;
					AbstractPeriphRegisterTreeElement[] treeElements = treeRegisterGroup.getChildren();
					treeRegisterGroup.toggleRetrieval();
					for (AbstractPeriphRegisterTreeElement treeElement: treeElements) {
						PeriphRegisterTreeRegister treeRegister = (PeriphRegisterTreeRegister)treeElement; 
						if (!treeRegister.isWriteOnly()) {
							treeRegister.setRetrievalActive(treeRegisterGroup.isRetrievalActive());
							treeRegister.readValue();
						}
					}
					viewer.refresh(obj);
				}
				if (obj instanceof PeriphRegisterTreeRegister) {
					PeriphRegisterTreeRegister treeRegister = (PeriphRegisterTreeRegister)obj; 
					if (!treeRegister.isWriteOnly()) {
						treeRegister.toggleRetrieval();
						treeRegister.readValue();
						viewer.refresh(obj);
					}
				}
				if (obj instanceof PeriphRegisterTreeField) {
					PeriphRegisterTreeField treeField = (PeriphRegisterTreeField)obj; 
					PeriphRegisterTreeRegister treeRegister = (PeriphRegisterTreeRegister) treeField.getParent(); 
					if (!treeRegister.isWriteOnly()) {
						treeRegister.toggleRetrieval();
						treeRegister.readValue();
						viewer.refresh(treeField.getParent());
					}
				}
			}
		};
				
		// A double-click runs the action directly; the action reads the current selection itself.
		viewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				doubleClickAction.run();
			}
		});
		// Register RightClick menu
		MenuManager menuMgr = new MenuManager();
		// fillContextMenu refills the manager each time the menu opens, since
		// setRemoveAllWhenShown clears the previous entries.
		Menu menu = menuMgr.createContextMenu(viewer.getControl());
		menuMgr.addMenuListener(new IMenuListener() {
			@Override
			public void menuAboutToShow(IMenuManager manager) {
				fillContextMenu(manager);
			}
		});
		menuMgr.setRemoveAllWhenShown(true);
		viewer.getControl().setMenu(menu);
		
		// Both of these items call doubleClickAction, which toggles only when the cursor is over
		// the first column.
		MenuItem itemActivate = new MenuItem(menu, SWT.PUSH);
		itemActivate.setText("Activate");
		itemActivate.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				doubleClickAction.run();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// nothing to do
			}
		});

		MenuItem itemDesactivate = new MenuItem(menu, SWT.PUSH);
		itemDesactivate.setText("Desactivate");
		itemDesactivate.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				doubleClickAction.run();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// nothing to do
			}
		});

		// Installing the provider runs initialize through its constructor, so invisibleRoot is
		// loaded before it becomes the input.
		viewer.setContentProvider(new ViewContentProvider());
		viewer.setInput(invisibleRoot);
	}
	

	/**
	 * Footer path for writing the value typed in hexText. It follows the same masking rules as the
	 * hex column's EditingSupport.setValue, but reads text without the "0x" prefix as hexadecimal,
	 * as the footer's label and verify listener say.
	 */
	protected void setValue(Object element, Object value) {
		if (value == null)
			return;
		if (value instanceof String) {
		    if (element instanceof PeriphRegisterTreeRegister) {
		    	String svalue = (String)value;
		    	long lvalue = -1;
				if (svalue.isEmpty()) {
					// empty peripheral value
				}
				else if ((svalue.startsWith("0x"))) { //$NON-NLS-1$
					lvalue = Long.valueOf(svalue.substring(2, svalue.length()), 16);
				}
				else {
					// Without the prefix the footer's text is hex: "1F" and "0x1F" both give 31.
					lvalue = Long.valueOf(svalue, 16);
				}
				PeriphRegisterTreeRegister treeRegister = ((PeriphRegisterTreeRegister)element);
				// Same guard as the editor path: nothing is written while the register value is -1
				// or unchanged.
				if ((lvalue != -1) && (treeRegister.getValue() != -1) && (treeRegister.getValue() != lvalue)){
					treeRegister.setAndWriteValue(lvalue);
			    	if (treeRegister.isWriteOnly())
						updateTreeFields(invisibleRoot);
			    	viewer.refresh();
		    	}
		    }
			if (element instanceof PeriphRegisterTreeField) {
		    	String svalue = (String)value;
				long fvalue = -1;
				if (svalue.isEmpty()) {
					// empty peripheral value
				}
				else if ((svalue.startsWith("0x"))) { //$NON-NLS-1$
					fvalue = Long.valueOf(svalue.substring(2, svalue.length()), 16);
				}
				else {
					fvalue = Long.valueOf(svalue, 16);
				}
				PeriphRegisterTreeField treeField = (PeriphRegisterTreeField)element;
				// Field writes use the same masking into the parent register as the hex column
				// editor, so only the field's bits change.
				if ((fvalue != -1) && (treeField.getValue() != -1) && (treeField.getValue() != fvalue)) {
					PeriphRegisterTreeRegister treeRegister = (PeriphRegisterTreeRegister)treeField.getParent();
					long rvalue = treeRegister.getValue();
					int bitLength = treeField.getBitWidth();
					int bitOffset = treeField.getBitOffset();
					long mask = ((0xFFFFFFFFL>>(32-bitLength))<<bitOffset);
					rvalue &= ~mask; 
					fvalue <<= bitOffset;
					fvalue &= mask;
					rvalue |= fvalue;
					treeRegister.setAndWriteValue(rvalue);
			    	if (treeRegister.isWriteOnly())
						updateTreeFields(invisibleRoot);
			    	viewer.refresh(treeRegister);
		    	}
		    }
		}
	}

	/**
	 * Footer with a hex text box and a Set button, built only on Linux. Elsewhere these fields
	 * stay null and updateFooter returns early, so both methods must keep the same check.
	 */
	private void createFooterControl(Composite parent) {
		if (!SystemUtils.isLinux())
			return;
		footerComposite = new Composite(parent, SWT.NONE);
		footerComposite.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false));
		footerComposite.setLayout(new GridLayout(1, false));
		
		Composite hexComposite = new Composite(footerComposite, SWT.NONE);
		hexComposite.setLayout(new GridLayout(2, false));
		hexComposite.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false));
		Label label = new Label(hexComposite, SWT.NONE);
		label.setText("Hexadecimal Value:");
		label.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false, 2, 1));
		
		hexText = new Text(hexComposite, SWT.NONE);
		hexText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		hexText.addVerifyListener(new VerifyListener() {
			@Override
			public void verifyText(VerifyEvent e) {
				// e.text is only the inserted or replacing text, not the whole box. Deletions
				// arrive empty and pass; a lone "x" passes so a 0x prefix can be typed key by key;
				// text starting with 0x passes as is; anything else must parse as hex, so "A"
				// passes and "G" is blocked.
				String  value = e.text;
				if (value.startsWith("0x"))
					return;
				if (value.equals("x"))
				    return;
				if (value.isEmpty())
				    return;
				try {
				    Long.parseLong(value, 16);
				} catch (NumberFormatException ex) {
				    e.doit = false;
				}
			}
		});
		// Return in the box writes the value like the Set button, provided a register or field is
		// selected.
		hexText.addTraverseListener(new TraverseListener() {
			@Override
			public void keyTraversed(TraverseEvent e) {
				Object data = hexText.getData();
				if (data == null)
					return;
				if (e.detail == SWT.TRAVERSE_RETURN)
					setValue(data, hexText.getText());
			}
		});
		
		hexSetBtn = new Button(hexComposite, SWT.PUSH);
		hexSetBtn.setText("Set");
		hexSetBtn.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				Object data = hexText.getData();
				if (data == null)
					return;
				setValue(data, hexText.getText());
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// nothing to do
			}
		});
	}
	
	/**
	 * Copies the selected row's hex column text (column 1) into the box and remembers the element.
	 * Editing is enabled only when the register or field itself is read-write or write-only. Any
	 * other row clears both, so Set and Return then do nothing.
	 */
	private void updateFooter(TreeItem item, Object element) {
		if (!SystemUtils.isLinux())
			return;
		if (element instanceof PeriphRegisterTreeRegister) {
			PeriphRegisterTreeRegister treeRegister = (PeriphRegisterTreeRegister)element;
			hexText.setData(element);
			hexText.setText(item.getText(1));
			if (!treeRegister.isReadWrite() && !treeRegister.isWriteOnly()) {
				hexText.setEnabled(false);
				hexSetBtn.setEnabled(false);
			}
			else {
				hexText.setEnabled(true);
				hexSetBtn.setEnabled(true);
			}
		}
		else if (element instanceof PeriphRegisterTreeField) {
			PeriphRegisterTreeField treeField = (PeriphRegisterTreeField)element;
			hexText.setData(element);
			hexText.setText(item.getText(1));
			if (!treeField.isReadWrite() && !treeField.isWriteOnly() ) {
				hexText.setEnabled(false);
				hexSetBtn.setEnabled(false);
			}
			else {
				hexText.setEnabled(true);
				hexSetBtn.setEnabled(true);
			}
		}
		else {
			hexText.setData(null);
			hexText.setText("");
		}
	}
	
	/**
	 * Adds one entry, Activate or Desactivate, from the retrieval state of the selected
	 * peripheral, register or field's register. Both labels run menuAction, which toggles, so the
	 * label only reflects the current state. No entry is added when nothing toggleable is
	 * selected.
	 */
	protected void fillContextMenu(IMenuManager contextMenu) {
		ISelection selection = viewer.getSelection();
		boolean hasSelection = false;
		boolean toActivate = true;
		Object obj = ((IStructuredSelection) selection).getFirstElement();
		if (obj instanceof PeriphRegisterTreePeriph) {
			PeriphRegisterTreePeriph treeRegisterGroup = (PeriphRegisterTreePeriph)obj;
			toActivate = !treeRegisterGroup.isRetrievalActive();
			hasSelection = true;
		}
		else if (obj instanceof PeriphRegisterTreeRegister) {
			PeriphRegisterTreeRegister treeRegister = (PeriphRegisterTreeRegister)obj; 
			toActivate = !treeRegister.isRetrievalActive();
			hasSelection = true;
		}
		else if (obj instanceof PeriphRegisterTreeField) {
			PeriphRegisterTreeField treeField = (PeriphRegisterTreeField)obj; 
			PeriphRegisterTreeRegister treeRegister = (PeriphRegisterTreeRegister) treeField.getParent(); 
			toActivate = !treeRegister.isRetrievalActive();
			hasSelection = true;
		}
		if (hasSelection) {
			if (toActivate) {
				contextMenu.add(new Action("Activate") {
					@Override
					public void run() {
						menuAction.run();
					}
				});
			} else {
				contextMenu.add(new Action("Desactivate") {
					@Override
					public void run() {
						menuAction.run();
					}
				});
			}
		}
	}

	@Override
	public void dispose() {
		// Releases this view's own listener, not the static GDBi, which a newer view may have
		// replaced.
		fGDBi.dispose();
		// The shared error image, used when the icons could not be loaded, is not this view's
		Image errorImage = PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_DEC_FIELD_ERROR);
		// Each image this view created is disposed once; null entries, left when the part was
		// never shown, are skipped.
		for (Image image : new Image[] { selectedRegisterImage, unselectedRegisterImage, selectedFieldImage, unselectedFieldImage, infoImage,
				interpretationImage, selectedPeriphImage, unselectedPeriphImage, infoHeaderImage, infoHeaderErrorImage, refreshImage }) {
			if (image != null && image != errorImage)
				image.dispose();
		}
		super.dispose();
	}

	@Override
	public void setFocus() {
		viewer.getControl().setFocus();
	}
	
	/**
	 * Recursively calls readValue on every register under element. The walk stops at registers and
	 * does not descend into their fields.
	 */
	private void updateTreeFields(AbstractPeriphRegisterTreeElement element) {
		if (element instanceof PeriphRegisterTreeRegister) {
			((PeriphRegisterTreeRegister)element).readValue();
		} else if ((element instanceof AbstractPeriphRegisterTreeParent) && (((AbstractPeriphRegisterTreeParent)element).hasChildren())){
            AbstractPeriphRegisterTreeParent pelement =  (AbstractPeriphRegisterTreeParent)element;
			for (AbstractPeriphRegisterTreeElement telement : pelement.getChildren()) {
				updateTreeFields(telement);
			}
		}
		return;
	}
	
	/**
	 * Same walk as updateTreeFields, but calling clearValue; used when the debug session ends.
	 */
	private void clearTreeFields(AbstractPeriphRegisterTreeElement element) {
		if (element instanceof PeriphRegisterTreeRegister) {
			((PeriphRegisterTreeRegister)element).clearValue();
		} else if ((element instanceof AbstractPeriphRegisterTreeParent) && (((AbstractPeriphRegisterTreeParent)element).hasChildren())){
            AbstractPeriphRegisterTreeParent pelement =  (AbstractPeriphRegisterTreeParent)element;
			for (AbstractPeriphRegisterTreeElement telement : pelement.getChildren()) {
				clearTreeFields(telement);
			}
		}
		return;
	}

	@Override
	public void gdbTerminateListener() {
		// Values are cleared at once on the calling thread; the viewer is emptied later on the UI
		// thread.
		clearTreeFields(invisibleRoot);
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				viewer.setInput(null);
				viewer.refresh();
			}
		});
	}

	@Override
	public void gdbSuspendListener() {
		// Registers are read before initialize runs on the UI thread, so the read covers the tree
		// present when the target stopped.
		updateTreeFields(invisibleRoot);
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				initialize();
				viewer.refresh();
			}
		});
	}

	@Override
	public void gdbCreateListener() {
		// A new session may use a different SVD file, so initialize runs before the root becomes
		// the viewer's input again, replacing the null input set on terminate.
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				initialize();
				viewer.setInput(invisibleRoot);
				viewer.refresh();
			}
		});
	}
	
	/**
	 * Disposing and replacing the content provider makes its constructor call initialize, which
	 * picks up a changed SVD file; setInput then shows the possibly new root. Register values are
	 * not reread.
	 */
	public void refresh() {
		viewer.getContentProvider().dispose();
		viewer.setContentProvider(new ViewContentProvider());
		viewer.setInput(invisibleRoot);
		viewer.refresh();
	}
}
