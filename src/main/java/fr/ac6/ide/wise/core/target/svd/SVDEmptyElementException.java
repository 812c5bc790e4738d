package fr.ac6.ide.wise.core.target.svd;

/**
 * Thrown when a required element of an SVD file is missing or empty.
 */
public class SVDEmptyElementException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param element
	 *            the tag of the missing element
	 * @param parent
	 *            the name of the element that should hold it
	 */
	public SVDEmptyElementException(String element, String parent) {
		super("Missing or empty <" + element + "> in " + parent); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
