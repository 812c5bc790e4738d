package fr.ac6.ide.wise.debug.ui.peripherals;

import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * Validates the text typed in the hex value cell editors: empty, hexadecimal prefixed with "0x"
 * or decimal, the same forms the view parses when the value is set.
 */
public class HexCellEditorValidator implements ICellEditorValidator {
	private final TreeViewer viewer;

	public HexCellEditorValidator(TreeViewer viewer) {
		this.viewer = viewer;
	}

	/**
	 * Returns null when the value is accepted, else a message naming the edited element.
	 */
	@Override
	public String isValid(Object value) {
		// The combo editor gives its selected index, which needs no check
		if (!(value instanceof String) || ((String) value).isEmpty())
			return null;
		String svalue = (String) value;
		try {
			if (svalue.startsWith("0x")) //$NON-NLS-1$
				Long.valueOf(svalue.substring(2), 16);
			else
				Long.valueOf(svalue, 10);
		} catch (NumberFormatException e) {
			return viewer.getStructuredSelection().getFirstElement() + ": '" + svalue + "' is neither a 0x-prefixed hexadecimal nor a decimal value";
		}
		return null;
	}
}
