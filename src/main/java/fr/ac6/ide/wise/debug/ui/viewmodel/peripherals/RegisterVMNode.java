/*
 * Supplies the register rows under a peripheral and their cells. Children are built at once from
 * the peripheral DM context in the element path, one RegisterDMContext per child of its peripheral
 * instance. Label updates are posted to the session executor: static columns are filled
 * immediately, while the hex and binary columns are read through the peripherals service and set
 * as each read returns, a shared counter deciding when the update is done. The two value columns
 * are edited with a TextCellEditor and one RegisterCellModifier built on the given data access.
 */
package fr.ac6.ide.wise.debug.ui.viewmodel.peripherals;

import fr.ac6.ide.wise.debug.service.IPeripheralsService;
import fr.ac6.ide.wise.debug.ui.datamodel.IRegisterDMContext;
import fr.ac6.ide.wise.debug.ui.datamodel.PeripheralDMContext;
import fr.ac6.ide.wise.debug.ui.datamodel.RegisterDMContext;
import fr.ac6.ide.wise.debug.ui.datamodel.RegisterDMNode;
import fr.ac6.ide.wise.debug.ui.datamodel.SvdObjectDMNode;

import java.util.concurrent.RejectedExecutionException;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DsfRunnable;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IFormattedValues;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.AbstractDMVMNode;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.IDMVMContext;
import org.eclipse.debug.internal.ui.viewers.model.provisional.ICheckUpdate;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IChildrenUpdate;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IElementEditor;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IElementLabelProvider;
import org.eclipse.debug.internal.ui.viewers.model.provisional.ILabelUpdate;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IPresentationContext;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Composite;

/**
 * VM node of the registers: one element per SVD register of the parent peripheral, in SVD order,
 * with the hexadecimal and binary values read from the target through the peripherals service.
 */
public class RegisterVMNode extends AbstractDMVMNode implements IElementLabelProvider, IElementEditor {

	/**
	 * VM context of a register
	 */
	public class RegistersVMContext extends DMVMContext {
		public RegistersVMContext(IDMContext dmc) {
			super(dmc);
		}
	}

	/**
	 * One modifier serves every register element and presentation context.
	 */
	private final RegisterCellModifier fCellModifier;

	public RegisterVMNode(PeripheralsVMProvider provider, DsfSession session, SyncPeripheralsDataAccess dataAccess) {
		super(provider, session, IRegisterDMContext.class);
		fCellModifier = new RegisterCellModifier(dataAccess);
	}

	@Override
	protected IDMVMContext createVMContext(IDMContext dmc) {
		return new RegistersVMContext(dmc);
	}

	@Override
	protected void updateElementsInSessionThread(IChildrenUpdate update) {
		PeripheralDMContext peripheral = findDmcInPath(update.getViewerInput(), update.getElementPath(), PeripheralDMContext.class);
		// No peripheral in the path, or one without children, leaves the update with no elements.
		SvdObjectDMNode[] nodes = peripheral == null ? null : peripheral.getPeripheralInstance().getChildren();
		if (nodes != null) {
			IDMContext[] registers = new IDMContext[nodes.length];
			for (int i = 0; i < nodes.length; i++) {
				// Each child of the peripheral instance must be a RegisterDMNode, or the cast
				// fails.
				registers[i] = new RegisterDMContext(getSession(), new IDMContext[] { peripheral }, (RegisterDMNode) nodes[i]);
			}
			fillUpdateWithVMCs(update, registers);
		}
		update.done();
	}

	@Override
	public void update(final ILabelUpdate[] updates) {
		try {
			// DSF services must be used on the session executor, so all label work of the batch is
			// posted there.
			getSession().getExecutor().execute(new DsfRunnable() {
				@Override
				public void run() {
					for (ILabelUpdate update : updates) {
						updateLabelInSessionThread(update);
					}
				}
			});
		} catch (RejectedExecutionException e) {
			// A shut-down executor rejects the task; each update is then done with no labels so
			// the viewer is not left waiting.
			for (ILabelUpdate update : updates) {
				update.done();
			}
		}
	}

	private void updateLabelInSessionThread(final ILabelUpdate update) {
		IRegisterDMContext dmc = (IRegisterDMContext) ((IDMVMContext) update.getElement()).getDMContext();
		if (update instanceof ICheckUpdate) {
			((ICheckUpdate) update).setChecked(dmc.isChecked(), false);
		}
		String[] columns = update.getColumnIds();
		if (columns == null) {
			// Without a column presentation only the name is shown and nothing is read.
			update.setLabel(dmc.getName(), 0);
			update.done();
			return;
		}
		// With no service, the value columns keep the empty text set below.
		IPeripheralsService service = getServicesTracker().getService(IPeripheralsService.class);
		// The update is done when the last value read ends
		final int[] pending = { 1 };
		for (int i = 0; i < columns.length; i++) {
			String format = null;
			String text = null;
			if (PeripheralsColumnPresentation.COLUMN_HEX_VALUE_ID.equals(columns[i])) {
				format = IFormattedValues.HEX_FORMAT;
			} else if (PeripheralsColumnPresentation.COLUMN_BIN_VALUE_ID.equals(columns[i])) {
				format = IFormattedValues.BINARY_FORMAT;
			} else if (PeripheralsColumnPresentation.COLUMN_NAME_ID.equals(columns[i])) {
				text = dmc.getName();
			} else if (PeripheralsColumnPresentation.COLUMN_ADDRESS_ID.equals(columns[i])) {
				text = dmc.getHexAddress();
			} else if (PeripheralsColumnPresentation.COLUMN_ACCESS_ID.equals(columns[i])) {
				text = dmc.getAccess();
			} else if (PeripheralsColumnPresentation.COLUMN_RESET_VALUE_ID.equals(columns[i])) {
				text = dmc.getResetMask();
			} else if (PeripheralsColumnPresentation.COLUMN_DESCRIPTION_ID.equals(columns[i])) {
				text = dmc.getDescription();
			}
			// Value columns first get empty text, replaced only when their read succeeds.
			update.setLabel(PeripheralVMNode.label(text), i);
			if (format == null || service == null) {
				continue;
			}
			// The callback needs a final copy of the column index.
			final int column = i;
			pending[0]++;
			service.getFormattedExpressionValue(service.getFormattedValueContext(dmc, format),
					new DataRequestMonitor<IFormattedValues.FormattedValueDMData>(getSession().getExecutor(), null) {
				@Override
				protected void handleCompleted() {
					if (isSuccess()) {
						update.setLabel(getData().getFormattedValue(), column);
					}
					// A failed read still counts down, leaving its cell empty.
					if (--pending[0] == 0) {
						update.done();
					}
				}
			});
		}
		// Drops the loop's own count; with no value column read, done is called here.
		if (--pending[0] == 0) {
			update.done();
		}
	}

	@Override
	public CellEditor getCellEditor(IPresentationContext context, String columnId, Object element, Composite parent) {
		// Only the two value columns are editable; other columns get no editor.
		if (PeripheralsColumnPresentation.COLUMN_HEX_VALUE_ID.equals(columnId) || PeripheralsColumnPresentation.COLUMN_BIN_VALUE_ID.equals(columnId)) {
			return new TextCellEditor(parent);
		}
		return null;
	}

	@Override
	public ICellModifier getCellModifier(IPresentationContext context, Object element) {
		return fCellModifier;
	}
}
