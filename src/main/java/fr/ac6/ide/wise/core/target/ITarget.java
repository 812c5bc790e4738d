package fr.ac6.ide.wise.core.target;

/**
 * An entry of the target database: a series, a SoC or a board.
 */
public interface ITarget {

	/**
	 * @return the name of the target
	 */
	String getName();
}
