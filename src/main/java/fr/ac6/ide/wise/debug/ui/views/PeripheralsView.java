package fr.ac6.ide.wise.debug.ui.views;

import org.eclipse.debug.internal.ui.views.variables.VariablesView;
import org.eclipse.swt.SWT;

/**
 * The Peripherals view: a Variables view whose tree has check boxes, so that the peripherals model
 * proxy receives their changes.
 */
public class PeripheralsView extends VariablesView {

	@Override
	protected int getViewerStyle() {
		return super.getViewerStyle() | SWT.CHECK;
	}
}
