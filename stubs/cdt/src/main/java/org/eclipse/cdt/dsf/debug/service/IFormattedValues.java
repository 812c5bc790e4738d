/* Stand-in for Eclipse CDT: a service giving values in formats (hex, binary...). */
package org.eclipse.cdt.dsf.debug.service;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.datamodel.AbstractDMContext;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.service.IDsfService;

/**
 * Format ids are plain strings; a FormattedValueDMContext equals another only with the same class,
 * session, parent and format id.
 */
public interface IFormattedValues extends IDsfService {

	String HEX_FORMAT = "HEX.Format"; //$NON-NLS-1$
	String OCTAL_FORMAT = "OCTAL.Format"; //$NON-NLS-1$
	String NATURAL_FORMAT = "NATURAL.Format"; //$NON-NLS-1$
	String BINARY_FORMAT = "BINARY.Format"; //$NON-NLS-1$
	String DECIMAL_FORMAT = "DECIMAL.Format"; //$NON-NLS-1$

	interface IFormattedDataDMContext extends IDMContext {
	}

	/** The value of its single parent context in one format. */
	class FormattedValueDMContext extends AbstractDMContext {
		private final String fFormatID;

		public FormattedValueDMContext(IDsfService service, IDMContext parent, String formatId) {
			super(service.getSession(), new IDMContext[] { parent });
			fFormatID = formatId;
		}

		public String getFormatID() {
			return fFormatID;
		}

		@Override
		public boolean equals(Object obj) {
			return baseEquals(obj) && fFormatID.equals(((FormattedValueDMContext) obj).fFormatID);
		}

		@Override
		public int hashCode() {
			return baseHashCode() + fFormatID.hashCode();
		}
	}

	class FormattedValueDMData {
		private final String fValue;

		public FormattedValueDMData(String value) {
			fValue = value;
		}

		public String getFormattedValue() {
			return fValue;
		}
	}

	void getAvailableFormats(IFormattedDataDMContext dmc, DataRequestMonitor<String[]> rm);

	FormattedValueDMContext getFormattedValueContext(IFormattedDataDMContext dmc, String formatId);

	void getFormattedExpressionValue(FormattedValueDMContext dmc, DataRequestMonitor<FormattedValueDMData> rm);
}
