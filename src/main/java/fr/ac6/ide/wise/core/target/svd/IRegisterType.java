package fr.ac6.ide.wise.core.target.svd;

import java.util.ArrayList;

/**
 * A register of an SVD peripheral. Size, access, reset value and reset mask are inherited from the
 * peripheral, then the device, when the register does not give them.
 */
public interface IRegisterType extends ISVDElement {

	/**
	 * @return the display name, or null
	 */
	String getDisplayName();

	/**
	 * @return the address offset as written in the SVD
	 */
	String getAddressOffset();

	/**
	 * @return the size in bits, or null
	 */
	String getSize();

	/**
	 * @return the access string (e.g. read-write), or null
	 */
	String getAccess();

	/**
	 * @return the reset value, or null
	 */
	String getResetValue();

	/**
	 * @return the reset mask, or null
	 */
	String getResetMask();

	/**
	 * @return the fields of the register
	 */
	ArrayList<IFieldType> getListFields();
}
