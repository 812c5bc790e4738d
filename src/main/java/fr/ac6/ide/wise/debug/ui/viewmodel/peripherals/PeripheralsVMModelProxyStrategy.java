/*
 * Carries checkbox changes from the peripherals tree into the data model. When the viewer changes
 * a check state, the last segment of the tree path is matched against the peripheral, register and
 * field view-model contexts, and the flag is stored on the data-model context each one wraps.
 * PeripheralsVMProvider.createModelProxyStrategy creates this strategy, and the default DSF proxy
 * behaviour is otherwise kept.
 */
package fr.ac6.ide.wise.debug.ui.viewmodel.peripherals;

import fr.ac6.ide.wise.debug.ui.datamodel.FieldDMContext;
import fr.ac6.ide.wise.debug.ui.datamodel.PeripheralDMContext;
import fr.ac6.ide.wise.debug.ui.datamodel.RegisterDMContext;
import fr.ac6.ide.wise.debug.ui.viewmodel.peripherals.FieldVMNode.FieldVMContext;
import fr.ac6.ide.wise.debug.ui.viewmodel.peripherals.PeripheralVMNode.PeripheralsVMContext;
import fr.ac6.ide.wise.debug.ui.viewmodel.peripherals.RegisterVMNode.RegistersVMContext;

import org.eclipse.cdt.dsf.ui.viewmodel.AbstractVMProvider;
import org.eclipse.cdt.dsf.ui.viewmodel.DefaultVMModelProxyStrategy;
import org.eclipse.debug.internal.ui.viewers.model.provisional.ICheckboxModelProxy;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IPresentationContext;
import org.eclipse.jface.viewers.TreePath;

public class PeripheralsVMModelProxyStrategy extends DefaultVMModelProxyStrategy implements ICheckboxModelProxy {
    private Object fRootElement;

	public PeripheralsVMModelProxyStrategy(AbstractVMProvider provider, Object rootElement) {
		super(provider, rootElement);
		fRootElement = rootElement;
	}

	/**
	 * Only the last path segment is examined. Each cast assumes that the view-model context wraps
	 * the matching data-model type, for example that a PeripheralsVMContext holds a
	 * PeripheralDMContext.
	 */
	public boolean setChecked(IPresentationContext context, Object viewerInput, TreePath path, boolean checked) {
		Object segment = path.getLastSegment();

		if (segment instanceof PeripheralsVMContext) {
			PeripheralsVMContext peripheralVMContext = (PeripheralsVMContext)segment;
			PeripheralDMContext peripheralDMContext = (PeripheralDMContext)peripheralVMContext.getDMContext();
			peripheralDMContext.setChecked(checked);
		}

		if (segment instanceof RegistersVMContext) {
			RegistersVMContext registerVMContext = (RegistersVMContext)segment;
			RegisterDMContext registerDMContext = (RegisterDMContext)registerVMContext.getDMContext();
			registerDMContext.setChecked(checked);
		}

		if (segment instanceof FieldVMContext) {
			FieldVMContext fieldVMContext = (FieldVMContext)segment;
			FieldDMContext fieldDMContext = (FieldDMContext)fieldVMContext.getDMContext();
			fieldDMContext.setChecked(checked);
		}

		// Returns true for every path, even when the segment matched none of the three types and
		// nothing was stored.
		return true;
	}
}
