package fr.ac6.ide.wise.core.target;

import java.io.File;

/**
 * A series of SoCs, debugged with one OpenOCD target script.
 */
public interface ISeries extends ITarget {

	/**
	 * @return the chip name
	 */
	String getId();

	/**
	 * @return the OpenOCD target script, e.g. target/stm32f4x.cfg
	 */
	String getOpenocd();

	/**
	 * @return the definitions file the series was read from
	 */
	File from();
}
