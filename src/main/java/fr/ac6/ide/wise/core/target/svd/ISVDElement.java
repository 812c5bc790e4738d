package fr.ac6.ide.wise.core.target.svd;

/**
 * An element of a CMSIS-SVD device description.
 */
public interface ISVDElement {

	/**
	 * @return the name of the element
	 */
	String getName();

	/**
	 * @return the description of the element, empty when the SVD gives none
	 */
	String getDescription();
}
