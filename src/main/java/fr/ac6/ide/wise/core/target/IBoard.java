package fr.ac6.ide.wise.core.target;

/**
 * A board, built around a SoC.
 */
public interface IBoard extends ITarget {

	/**
	 * @return the name of the board's debug probe (stlink, jlink or cmsisdap), or null
	 */
	String getProbe();
}
