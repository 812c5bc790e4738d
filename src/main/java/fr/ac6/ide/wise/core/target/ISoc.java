package fr.ac6.ide.wise.core.target;

/**
 * A SoC, member of a series.
 */
public interface ISoc extends ITarget {

	/**
	 * @return the size of the RAM work area used for flash programming, or null
	 */
	String getWorkAreaSize();
}
