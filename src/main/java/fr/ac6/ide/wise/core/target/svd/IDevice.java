package fr.ac6.ide.wise.core.target.svd;

import java.util.ArrayList;

/**
 * A device described by a CMSIS-SVD file.
 */
public interface IDevice extends ISVDElement {

	/**
	 * @return the peripherals of the device, in file order
	 */
	ArrayList<IPeripheralType> getListPeripherals();

	/**
	 * @return the peripheral groups, in order of first appearance (a peripheral without groupName
	 *         makes a group of its own name)
	 */
	ArrayList<IPeriphGroup> getListPeriphGroups();
}
