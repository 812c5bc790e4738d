package fr.ac6.ide.wise.core.target.svd;

import java.util.ArrayList;

/**
 * A peripheral of an SVD device.
 */
public interface IPeripheralType extends ISVDElement {

	/**
	 * @return the base address as written in the SVD
	 */
	String getBaseAddress();

	/**
	 * @return the access of the peripheral (inherited from the device), or null
	 */
	String getAccess();

	/**
	 * @return the groupName, or the peripheral's own name when it has none
	 */
	String getGroupName();

	/**
	 * @return the version, or null
	 */
	String getVersion();

	/**
	 * @return the registers of the peripheral
	 */
	ArrayList<IRegisterType> getListRegisters();
}
