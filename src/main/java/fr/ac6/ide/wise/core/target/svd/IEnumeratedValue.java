package fr.ac6.ide.wise.core.target.svd;

/**
 * An enumerated value of an SVD field: a name and description for one field value.
 */
public interface IEnumeratedValue extends ISVDElement {

	/**
	 * @return the value (the SVD text read as hexadecimal 0x, binary 0b or #, or decimal)
	 */
	long getValue();
}
