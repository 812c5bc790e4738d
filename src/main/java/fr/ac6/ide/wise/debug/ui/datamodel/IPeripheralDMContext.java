package fr.ac6.ide.wise.debug.ui.datamodel;

import org.eclipse.cdt.dsf.datamodel.IDMContext;

/**
 * Data model context for a peripheral; the id is its base address in hex.
 */
public interface IPeripheralDMContext extends IDMContext, Comparable<IPeripheralDMContext>   {

	/**
	 * Get the peripheral id. Same value as the base address (0x12345678).
	 * @return
	 */
	public String getId();

	/**
	 * Return the peripheral name
	 * @return
	 */
	public String getName();
	
	
	/**
	 * Return the raw base address (long)
	 * @return the base address as a string
	 */
	public String getRawAddress();
	
	/**
	 * Return the hexadecimal base address (8 digits at the minimum)
	 * @return the hexadecimal address with the form 0x12345678
	 */
	public String getHexAddress();
	
	/**
	 * Return the access permissions of the peripheral from the SVD
	 * @return the SVD access string
	 */
	public String getAccess();

	/**
	 * Return the peripheral description from the SVD
	 * @return the SVD description of the peripheral
	 */
	public String getDescription();
	
	
	/**
	 * Return true when the peripheral is checked
	 * @return
	 */
	public boolean isChecked();
	
	/**
	 * Set the current status (checked or not)
	 * @param flag
	 */
	public void setChecked(boolean flag);

	
	// Utils to provide order
	public int compareTo(IPeripheralDMContext context);

}
