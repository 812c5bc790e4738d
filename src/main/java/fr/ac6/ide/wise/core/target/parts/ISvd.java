package fr.ac6.ide.wise.core.target.parts;

/**
 * The SVD file of a target.
 */
public interface ISvd {

	/**
	 * @return the path of the SVD file
	 */
	String getName();
}
