/*
 * Supplies the field rows under a register in the peripherals tree. Children are built at once
 * from the register DM context found in the element path: each child node of its register instance
 * is wrapped in a FieldDMContext whose only parent is that register. Labels come straight from the
 * context's getters for name, address, access and description, folded to one line by
 * PeripheralVMNode.label, so no value is read from the target for a field.
 */
package fr.ac6.ide.wise.debug.ui.viewmodel.peripherals;

import fr.ac6.ide.wise.debug.ui.datamodel.FieldDMContext;
import fr.ac6.ide.wise.debug.ui.datamodel.FieldDMNode;
import fr.ac6.ide.wise.debug.ui.datamodel.IFieldDMContext;
import fr.ac6.ide.wise.debug.ui.datamodel.RegisterDMContext;
import fr.ac6.ide.wise.debug.ui.datamodel.SvdObjectDMNode;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.AbstractDMVMNode;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.IDMVMContext;
import org.eclipse.debug.internal.ui.viewers.model.provisional.ICheckUpdate;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IChildrenUpdate;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IElementLabelProvider;
import org.eclipse.debug.internal.ui.viewers.model.provisional.ILabelUpdate;

/**
 * VM node of the fields: one element per SVD field of the parent register, in SVD order.
 */
public class FieldVMNode extends AbstractDMVMNode implements IElementLabelProvider {

	/**
	 * VM context of a field
	 */
	public class FieldVMContext extends DMVMContext {
		public FieldVMContext(IDMContext dmc) {
			super(dmc);
		}
	}

	public FieldVMNode(PeripheralsVMProvider provider, DsfSession session) {
		super(provider, session, IFieldDMContext.class);
	}

	@Override
	protected IDMVMContext createVMContext(IDMContext dmc) {
		return new FieldVMContext(dmc);
	}

	@Override
	protected void updateElementsInSessionThread(IChildrenUpdate update) {
		RegisterDMContext register = findDmcInPath(update.getViewerInput(), update.getElementPath(), RegisterDMContext.class);
		// No register in the path, or a register instance without children, leaves the update with
		// no elements.
		SvdObjectDMNode[] nodes = register == null ? null : register.getRegisterInstance().getChildren();
		if (nodes != null) {
			IDMContext[] fields = new IDMContext[nodes.length];
			for (int i = 0; i < nodes.length; i++) {
				// Each child of the register instance must be a FieldDMNode, or the cast fails.
				fields[i] = new FieldDMContext(getSession(), new IDMContext[] { register }, (FieldDMNode) nodes[i]);
			}
			fillUpdateWithVMCs(update, fields);
		}
		// Done whether or not elements were filled, so the viewer is not left waiting on this
		// update.
		update.done();
	}

	@Override
	public void update(ILabelUpdate[] updates) {
		for (ILabelUpdate update : updates) {
			IFieldDMContext dmc = (IFieldDMContext) ((IDMVMContext) update.getElement()).getDMContext();
			// Check-box viewers get the field's check state, never grayed.
			if (update instanceof ICheckUpdate) {
				((ICheckUpdate) update).setChecked(dmc.isChecked(), false);
			}
			String[] columns = update.getColumnIds();
			// Without a column presentation only the name is shown, in the single label.
			if (columns == null) {
				update.setLabel(dmc.getName(), 0);
			} else {
				for (int i = 0; i < columns.length; i++) {
					// Columns with no field text, such as the value columns, stay null and show as
					// empty text.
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
					update.setLabel(PeripheralVMNode.label(text), i);
				}
			}
			update.done();
		}
	}
}
