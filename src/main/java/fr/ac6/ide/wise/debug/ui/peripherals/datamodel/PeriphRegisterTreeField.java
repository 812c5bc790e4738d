package fr.ac6.ide.wise.debug.ui.peripherals.datamodel;

import fr.ac6.ide.wise.core.target.svd.IFieldType;
import fr.ac6.ide.wise.core.target.svd.ISVDElement;
import fr.ac6.ide.wise.debug.ui.peripherals.Interpretations;

/**
 * Register field class
 */
public class PeriphRegisterTreeField extends AbstractPeriphRegisterTreeElement {
	private Interpretations interpretations = new Interpretations();

	public PeriphRegisterTreeField(ISVDElement svdElement) {
		super(svdElement);
		// Every field starts with an interpretation for 0 mapped to the empty string, so
		// hasInterpretation treats a zero value the same as no match.
		interpretations.addInterpretation(0L, "");
		interpretations.addEnumeratedValues(this);
	}

	/**
	 * Getter for the bit offset
	 * @return
	 */
	public byte getBitOffset() {
		return Byte.parseByte(((IFieldType)getSvdElement()).getBitOffset());
	}

	/**
	 * Getter for the bits width
	 * @return
	 */
	public byte getBitWidth() {
		return Byte.parseByte(((IFieldType)getSvdElement()).getBitWidth());
	}

	/**
	 * Getter for bits access
	 * @return
	 */
	public String getAccess() {
		String access = ((IFieldType) getSvdElement()).getAccess();
		return access == null ? "" : access;
	}
	
	/**
	 * Get the interpretations
	 * @return
	 */
	public Interpretations getInterpretations() {
		return interpretations;
	}

	/**
	 * Test if the field has changed from the parent
	 * @return
	 */
	public boolean hasValueChanged() {
		// Both values come from the parent register, so this is true only when bits inside this
		// field differ.
		if(getOldValue() != getValue()) {
			return true;
		}
		return false;
	}

	/**
	 * Return value of the bit field
	 * @return
	 */
	private long stripValue(long value) {
		// -1 marks a register with no read value, and it passes through unmasked so callers still
		// see the marker.
		if(value != -1) {
			value = (value >> getBitOffset());
			// Keeps the low width bits; for example, with offset 4 and width 3, 0xF5 shifts to 0xF
			// and masks to 0x7.
			value &= (~(0xFFFFFFFFL << getBitWidth()));
		}
		return value;
	}
	
	/**
	 * Get the old value of the bit field
	 * @return
	 */
	private long getOldValue() {
		// The parent must be a PeriphRegisterTreeRegister; any other parent throws
		// ClassCastException.
		return stripValue(((PeriphRegisterTreeRegister)getParent()).getOldValue());
	}

	/**
	 * Get the value of the bit field from the parent register
	 * @return
	 */
	public long getValue() {
		return stripValue(((PeriphRegisterTreeRegister)getParent()).getValue());

	}
	
	/**
	 * Set register value
	 * @param value
	 */
	public void setValue(long value) {
		// The new value is masked to the field width, so extra high bits cannot reach neighbouring
		// fields.
		value = ((value & (0xFFFFFFFFL >> (32 - getBitWidth()))) << getBitOffset());
		// This reads the register's cached value, which is -1 when nothing was read, and the merge
		// starts from it.
		long reg_value = ((PeriphRegisterTreeRegister)getParent()).getValue();
		// Clears the field bits in the register copy; width 3 at offset 4 gives the mask 0x70,
		// which is then inverted.
		reg_value &= (~((0xFFFFFFFFL >> (32 - getBitWidth())) << getBitOffset()));
		reg_value |= value;
		((PeriphRegisterTreeRegister)getParent()).setAndWriteValue(reg_value);

	}

	/**
	 * Getter for the interpretation
	 * @return
	 */
	public String getInterpretation() {
		// Empty interpretation text counts as absent in hasInterpretation.
		if(interpretations.containsKey(getValue())) {
			return interpretations.getInterpretation(getValue());
		} else {
			return "";
		}
	}
	
	/**
	 * Check if the bitfield has interpretation
	 * @return
	 */
	public boolean hasInterpretation() {
		if(getInterpretation().equals("")){
			return false;
		}else
		{
			return true;
		}
	}
	
	/**
	 * Check if the bitfield has interpretations
	 * @return
	 */
	public boolean hasInterpretations() {
		return interpretations.hasInterpretations();
	}
	
	/**
	 * Test if the field is read write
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
	 * Test if the field is read only
	 * @return
	 */
	public boolean isReadOnly(){
		if(getAccess().equals("read-only") ||
				getAccess().equals("RC") ||
				getAccess().equals("R") ){
			return true;
		}
		return false;
	}
	
	/**
	 * Test if the field is write only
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
}
