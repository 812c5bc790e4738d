package fr.ac6.ide.wise.core.target.svd;

import java.util.ArrayList;

/**
 * A bit field of an SVD register.
 */
public interface IFieldType extends ISVDElement {

	/**
	 * @return the offset of the lowest bit, in decimal
	 */
	String getBitOffset();

	/**
	 * @return the number of bits, in decimal
	 */
	String getBitWidth();

	/**
	 * @return the access string (inherited from the register), or null
	 */
	String getAccess();

	/**
	 * @return the enumerated values of the field, empty when it has none
	 */
	ArrayList<IEnumeratedValue> getEnumeratedValues();
}
