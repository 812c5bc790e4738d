/*
 * Supplies the top rows of the peripherals tree, one per peripheral context that the peripherals
 * service returns. Children are requested asynchronously for the container context found in the
 * element path, and the update is filled when the request monitor completes on the session
 * executor. Labels are built at once from the context's getters. The static label method turns SVD
 * text into one-line cell text and is shared with the field and register nodes.
 */
package fr.ac6.ide.wise.debug.ui.viewmodel.peripherals;

import fr.ac6.ide.wise.debug.service.IPeripheralsService;
import fr.ac6.ide.wise.debug.ui.datamodel.IPeripheralDMContext;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.AbstractDMVMNode;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.IDMVMContext;
import org.eclipse.debug.internal.ui.viewers.model.provisional.ICheckUpdate;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IChildrenUpdate;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IElementLabelProvider;
import org.eclipse.debug.internal.ui.viewers.model.provisional.ILabelUpdate;

/**
 * VM node of the peripherals: one element per peripheral of the session's SVD file, as the
 * peripherals service sorts them.
 */
public class PeripheralVMNode extends AbstractDMVMNode implements IElementLabelProvider {

	/**
	 * VM context of a peripheral
	 */
	public class PeripheralsVMContext extends DMVMContext {
		public PeripheralsVMContext(IDMContext dmc) {
			super(dmc);
		}
	}

	public PeripheralVMNode(PeripheralsVMProvider provider, DsfSession session) {
		super(provider, session, IPeripheralDMContext.class);
	}

	@Override
	protected IDMVMContext createVMContext(IDMContext dmc) {
		return new PeripheralsVMContext(dmc);
	}

	@Override
	protected void updateElementsInSessionThread(final IChildrenUpdate update) {
		IPeripheralsService service = getServicesTracker().getService(IPeripheralsService.class);
		// Without a peripherals service in the session the update ends with no elements.
		if (service == null) {
			update.done();
			return;
		}
		// The container is whatever IContainerDMContext the path holds, possibly null, and is
		// passed to the service as it is.
		IRunControl.IContainerDMContext container = findDmcInPath(update.getViewerInput(), update.getElementPath(), IRunControl.IContainerDMContext.class);
		service.getPeripherals(container, new DataRequestMonitor<IPeripheralDMContext[]>(getSession().getExecutor(), null) {
			@Override
			protected void handleCompleted() {
				// No SVD file or a failed parse leaves the view empty
				if (isSuccess() && getData() != null) {
					// fillUpdateWithVMCs wraps each returned context through createVMContext.
					fillUpdateWithVMCs(update, getData());
				}
				// Done on success and failure alike, so the viewer is not left waiting.
				update.done();
			}
		});
	}

	@Override
	public void update(ILabelUpdate[] updates) {
		for (ILabelUpdate update : updates) {
			IPeripheralDMContext dmc = (IPeripheralDMContext) ((IDMVMContext) update.getElement()).getDMContext();
			// Check-box viewers get the peripheral's check state, never grayed.
			if (update instanceof ICheckUpdate) {
				((ICheckUpdate) update).setChecked(dmc.isChecked(), false);
			}
			String[] columns = update.getColumnIds();
			// Without a column presentation only the name is shown.
			if (columns == null) {
				update.setLabel(dmc.getName(), 0);
			} else {
				for (int i = 0; i < columns.length; i++) {
					String text = null;
					if (PeripheralsColumnPresentation.COLUMN_NAME_ID.equals(columns[i])) {
						text = dmc.getName();
					} else if (PeripheralsColumnPresentation.COLUMN_ADDRESS_ID.equals(columns[i])) {
						text = dmc.getHexAddress();
					} else if (PeripheralsColumnPresentation.COLUMN_ACCESS_ID.equals(columns[i])) {
						text = dmc.getAccess();
					} else if (PeripheralsColumnPresentation.COLUMN_DESCRIPTION_ID.equals(columns[i])) {
						text = dmc.getDescription();
					}
					update.setLabel(label(text), i);
				}
			}
			update.done();
		}
	}

	/**
	 * Cell text of an SVD value: nothing for none, SVD line breaks and indents folded in one line
	 */
	static String label(String text) {
		// Each run of whitespace becomes one space and the ends are trimmed: "  GPIO\n    port A "
		// gives "GPIO port A", and null gives an empty string.
		return text == null ? "" : text.replaceAll("\\s+", " ").trim(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
