package fr.ac6.ide.wise.debug.ui.peripherals;

import fr.ac6.ide.wise.debug.ui.peripherals.datamodel.PeriphRegisterTreeField;
import fr.ac6.ide.wise.debug.ui.peripherals.datamodel.PeriphRegisterTreeRegister;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorDeactivationEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Tree;

/**
 * Cell editor of the binary value column: one toggle button per bit of the edited register or
 * field, most significant bit first. Toggling a bit writes the new value to the target.
 */
public class BinaryButtonsCellEditor extends CellEditor {
	private final TreeViewer viewer;
	private Composite buttons;
	private Object element;

	public BinaryButtonsCellEditor(Tree tree, TreeViewer viewer) {
		super(tree);
		this.viewer = viewer;
	}

	@Override
	protected Control createControl(Composite parent) {
		// Called by the super constructor; the buttons are made once the element is known
		buttons = new Composite(parent, SWT.NONE);
		return buttons;
	}

	@Override
	protected Object doGetValue() {
		return element;
	}

	@Override
	protected void doSetFocus() {
		buttons.setFocus();
	}

	/**
	 * Receives the edited register or field and makes its bit buttons. An element without a
	 * value (-1) gets no buttons, as the view writes nothing for it either.
	 */
	@Override
	protected void doSetValue(Object value) {
		element = value;
		long current = getElementValue();
		int width = (element instanceof PeriphRegisterTreeRegister) ? ((PeriphRegisterTreeRegister) element).getBitSize() : ((PeriphRegisterTreeField) element).getBitWidth();
		if (current == -1)
			return;
		GridLayout layout = new GridLayout(width, true);
		layout.marginWidth = layout.marginHeight = layout.horizontalSpacing = 0;
		buttons.setLayout(layout);
		for (int bit = width - 1; bit >= 0; bit--) {
			final long mask = 1L << bit;
			Button button = new Button(buttons, SWT.TOGGLE);
			button.setText((current & mask) != 0 ? "1" : "0"); //$NON-NLS-1$ //$NON-NLS-2$
			button.setSelection((current & mask) != 0);
			button.setToolTipText("bit " + bit);
			button.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					toggle(mask);
				}
			});
		}
		buttons.layout();
	}

	private long getElementValue() {
		if (element instanceof PeriphRegisterTreeRegister)
			return ((PeriphRegisterTreeRegister) element).getValue();
		return ((PeriphRegisterTreeField) element).getValue();
	}

	/**
	 * Writes the value with the bit flipped: a register directly, a field merged into its
	 * register.
	 */
	private void toggle(long mask) {
		long value = getElementValue() ^ mask;
		if (element instanceof PeriphRegisterTreeRegister)
			((PeriphRegisterTreeRegister) element).setAndWriteValue(value);
		else
			((PeriphRegisterTreeField) element).setValue(value);
		viewer.refresh();
	}

	/**
	 * A new editor is made for each edit, so it is disposed when the edit ends.
	 */
	@Override
	public void deactivate(ColumnViewerEditorDeactivationEvent event) {
		super.deactivate(event);
		dispose();
	}
}
