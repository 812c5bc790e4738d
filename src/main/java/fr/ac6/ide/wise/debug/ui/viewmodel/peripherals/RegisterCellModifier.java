/*
 * Controls editing of the hex and binary value cells in the peripherals view. A cell can be edited
 * only when its element has a writable register ancestor. The current value is read synchronously
 * from target memory at the register's address and byte size, waiting at most
 * maxWaitTimeInMilliseconds.
 */
package fr.ac6.ide.wise.debug.ui.viewmodel.peripherals;

import fr.ac6.ide.wise.debug.ui.datamodel.IRegisterDMContext;

import java.util.concurrent.TimeoutException;

import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.IDMVMContext;
import org.eclipse.jface.viewers.ICellModifier;

public class RegisterCellModifier implements ICellModifier {
	private SyncPeripheralsDataAccess fDataAccess = null;

	protected String formatInEditing;

	/**
	 * Public and static, so a change affects every instance. The default of 5000 ms is a
	 * five-second limit per read.
	 */
	public static int maxWaitTimeInMilliseconds = 5000;


	public RegisterCellModifier(SyncPeripheralsDataAccess dataAccess) {
		fDataAccess = dataAccess;
	}

	public SyncPeripheralsDataAccess getPeripheralsDataAccess() {
		return fDataAccess;
	}

	/**
	 * Walks up from the element's data-model context to the nearest IRegisterDMContext. Elements
	 * that are not DM-backed, or that have no register ancestor, yield null.
	 */
	protected IRegisterDMContext getRegisterDMC(Object element) {
    	if (element instanceof IDMVMContext) {
    		IDMContext dmc = ((IDMVMContext)element).getDMContext();
    		return DMContexts.getAncestorOfType(dmc, IRegisterDMContext.class);
    	}

    	return null;
	}

	/**
	 * Both conditions must hold. For example, the name column returns false for any element, and
	 * the hex column returns true only when a register ancestor is writable.
	 */
	public boolean canModify(Object element, String property) {

    	if (PeripheralsColumnPresentation.COLUMN_HEX_VALUE_ID.equals(property) || PeripheralsColumnPresentation.COLUMN_BIN_VALUE_ID.equals(property)) {
        	IRegisterDMContext registerDMContext = getRegisterDMC(element);
        	if (registerDMContext == null)
        		// we are not editing a register
        		return false;

        	if (registerDMContext.isWritable())
        		return true;
    	}

		return false;
	}

	public Object getValue(Object element, String property) {
    	if (PeripheralsColumnPresentation.COLUMN_HEX_VALUE_ID.equals(property) || PeripheralsColumnPresentation.COLUMN_BIN_VALUE_ID.equals(property)) {
    		IRegisterDMContext registerDMContext = getRegisterDMC(element);

        	try {
        		// Blocks the calling thread until the read completes or the limit passes. The
        		// value is returned as decimal text, so a register holding 0xFF yields "255".
        		long regVal = getPeripheralsDataAccess().readMemory(registerDMContext.getHexAddress() , registerDMContext.getByteSize(), maxWaitTimeInMilliseconds);
        		return Long.toString(regVal);
        	} catch (TimeoutException e) {
        		e.printStackTrace();
        		return "timeout";
        	}
    	}

    	// Columns other than hex and bin get the placeholder "...".
    	return "...";
    }

	public void modify(Object element, String property, Object value) {
    	if (PeripheralsColumnPresentation.COLUMN_HEX_VALUE_ID.equals(property) || PeripheralsColumnPresentation.COLUMN_BIN_VALUE_ID.equals(property)) {

    	}
	}

}
