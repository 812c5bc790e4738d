package fr.ac6.ide.wise.debug.ui.peripherals.datamodel;

import fr.ac6.ide.wise.core.target.svd.IFieldType;
import fr.ac6.ide.wise.core.target.svd.IRegisterType;
import fr.ac6.ide.wise.core.target.svd.ISVDElement;
import fr.ac6.ide.wise.debug.ui.views.IORegisterView;
import fr.ac6.ide.wise.debug.utils.NumberUtils;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.debug.ui.DebugUITools;

/**
 * PeriphRegisterTreeRegister class
 */
public class PeriphRegisterTreeRegister extends AbstractPeriphRegisterTreeParent {
	private long old_value;
	/**
	 * -1 means the value is unknown or cleared; stripValue in the field class relies on this
	 * marker.
	 */
	private long value = -1;
	private boolean retrievalActive = false;

	public PeriphRegisterTreeRegister(ISVDElement svdElement) {
		super(svdElement);
	}

	/**
	 * Getter for the bit access
	 * @return
	 */
	public String getAccess() {
		String access = ((IRegisterType) getSvdElement()).getAccess();
		return access == null ? "" : access;
	}

	/**
	 * Get the register reset value
	 * @return
	 */
	public long getResetValue() {
		// Default value
		long default_value = 0;

		// The SVD reset value is used when there is one, else 0.
		if (getSvdElement() != null) {
			if (((IRegisterType) getSvdElement()).getResetValue() != null) {
				default_value = Long.parseLong(((IRegisterType) getSvdElement()).getResetValue().substring(2), 16);
			}
		}
		return default_value;
	}

	public long getAddressOffset() {
		return Long.parseLong(((IRegisterType) getSvdElement()).getAddressOffset().substring(2), 16);
	}

	public int getByteSize() {
		String attr_rsize = ((IRegisterType) getSvdElement()).getSize();
		if(attr_rsize != null) {
			if( attr_rsize.startsWith("0x") || attr_rsize.startsWith("0X")) {
				// Sizes are given in bits; for example, "0x20" and "32" both give 4 bytes. Without
				// a size, 4 bytes is used.
				return Integer.parseInt(attr_rsize.substring(2),16) / 8;
			}else {
				return Integer.parseInt(attr_rsize) / 8;
			}
		}
		else
			return 4;
		}

	public int getBitSize() {
		return getByteSize() * 8;
	}

	/**
	 * Test if the register is read write
	 * @return
	 */
	public boolean isReadWrite(){
		if(getAccess().equals("read-write") ||
				getAccess().equals("read-writeOnce") || 
				getAccess().equals("RW1C") || 
				getAccess().equals("RW1S") || 
				getAccess().equals("RWH") ){
			return true;
		}
		return false;
	}

	/**
	 * Test if the register is read only
	 * @return
	 */
	public boolean isReadOnly(){
		if(getAccess().equals("read-only")||
				getAccess().equals("RC") ||
				getAccess().equals("R") ){
			return true;
		}
		return false;
	}
	
	/**
	 * Test if the register is write only
	 * @return
	 */
	public boolean isWriteOnly(){
		if (getAccess().equals("write-only") ||
				getAccess().equals("W") || 
				getAccess().equals("W1C") ||
				getAccess().equals("W1S") ||
				getAccess().equals("writeOnce")){
			return true;
		}
		return false;
	}

	/**
	 * Test if the value has changed
	 * @return
	 */
	public boolean hasValueChanged() {
		if(old_value != value) {
			return true;
		}
		return false;
	}

	/**
	 * Set the retrieval of the register
	 * @param retrievalActive
	 */
	public void setRetrievalActive(boolean retrievalActive) {
		this.retrievalActive = retrievalActive;
	}

	/**
	 * Return register address
	 * @return
	 */
	public long getRegisterAddress() {
		String offset = ((IRegisterType) getSvdElement()).getAddressOffset();
		// The parent must be a PeriphRegisterTreePeriph, or this throws ClassCastException.
		long lbaseAddress = ((PeriphRegisterTreePeriph)getParent()).getBaseAddress();
		long loffset;
		// A "0x" or "0X" prefix is read as hex, as in getByteSize.
		if(offset.startsWith("0x") || offset.startsWith("0X")) {
			loffset = Long.parseLong(offset.substring(2),16);
		}else {
			loffset = Long.parseLong(offset);
		}

		return lbaseAddress + loffset;
	}

	/**
	 * Getter for the old value
	 * @return
	 */
	protected long getOldValue() {
		return old_value;
	}

	/**
	 * Getter for the value
	 * @return
	 */
	public long getValue() {
		// If the register is write only
		if(isWriteOnly()) {
			// A write-only register cannot be read back, so the reset value is shown instead.
			return getResetValue();
		}else{
			// Return it's value
			return value;
		}
	}
	
	/**
	 * Setter for the value
	 * @param lvalue
	 */
	public void setValue(long lvalue) {
		value = lvalue;
	}
	
	/**
	 * Clear the value
	 */
	public void clearValue() {
		value = -1;
	}

	/**
	 * Toggle register active
	 */
	public void toggleRetrieval() {
		retrievalActive =! retrievalActive;
	}

	/**
	 * Write the current value to the target
	 */
	private void writeValue() {
		IORegisterView.GDBi.writeMemory(getRegisterAddress(), getValue(), getByteSize());
	}
	
	/**
	 * Write the given value to the target
	 */
	private void writeValue(long value) {
		IORegisterView.GDBi.writeMemory(getRegisterAddress(), value, getByteSize());
	}
	
	/**
	 * Read the value from the target
	 */
	public void readValue() {
		if(retrievalActive && !isWriteOnly()) {
			// The old value is saved first so that hasValueChanged compares this read with the
			// previous one.
			old_value = value;
			AbstractPeriphRegisterTreeElement parent = getParent();
			// The read happens only when the parent is a peripheral; otherwise value stays as it
			// was, even though old_value was already updated.
			if(parent instanceof PeriphRegisterTreePeriph) {
				IAdaptable context = DebugUITools.getDebugContext();
				if(context != null) {
					value = IORegisterView.GDBi.readMemory(getRegisterAddress(), getByteSize());
				} else {
					// With no debug context, the value is marked unknown.
					value = -1;
				}
			}
		}else {
			// Keep the previous value
			old_value = value;
			// Clear the current value
			value = -1;
		}
	}

	/**
	 * Return whether the retrieval is active
	 * @return
	 */
	public boolean isRetrievalActive() {
		return retrievalActive;
	}
	
	public void setAndWriteValue(long reg_value) {
		// For write-only registers the written value is not stored, since getValue reports the
		// reset value for them anyway.
		if(isWriteOnly()) {
			writeValue(reg_value);
		}else {
			old_value = this.value;
			setValue(reg_value);
			writeValue();
		}
	}
	
	public String getBinaryString() {
		return NumberUtils.longtobinarystring(getValue(), getBitSize());
	}
	
	public String getFormatedBinaryString() {
	
		StringBuilder formatedBin = new StringBuilder(getBinaryString());
		int offset = 0;
		int offset2 = 0;
		for (IFieldType field : ((IRegisterType)getSvdElement()).getListFields()) {
			// Assumes fields listed from the highest offset down; offset2 accounts for the
			// underscores already inserted. For example, offset 8 of a 32-bit register gives index 24.
			offset = getBitSize() - Integer.parseInt(field.getBitOffset()) + offset2;
			if(offset<formatedBin.length() && offset != 0) {
				formatedBin.insert(offset, "_");
			}
			offset2++;
		}
		return formatedBin.toString();
	}
	
}
