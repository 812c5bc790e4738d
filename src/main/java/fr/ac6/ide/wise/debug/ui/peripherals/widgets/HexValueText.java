package fr.ac6.ide.wise.debug.ui.peripherals.widgets;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Text field that accepts only hexadecimal input. Each insertion is checked on its own, so the
 * full contents are never re-validated as a whole.
 */
public class HexValueText extends Text {

	public class HexVerifyListener implements VerifyListener {

		@Override
		public void verifyText(VerifyEvent e) {
			String value = e.text;

			// Deletions come with an empty text and are always allowed
			if ("".equals(value)) { //$NON-NLS-1$
				return;
			}

			try {
				// Rejects anything Long cannot parse in base 16, including an inserted chunk
				// longer than 16 digits.
				Long.parseLong(value, 16);
			} catch (NumberFormatException ex) {
				e.doit = false;
			}
		}
	}

	public HexValueText(Composite parent, int style) {
		super(parent, style);
		super.addVerifyListener(new HexVerifyListener());
	}

	/**
	 * SWT refuses subclasses of its widgets unless this check is overridden; this one only adds a
	 * verify listener.
	 */
	@Override
	protected void checkSubclass() {
	}
}
