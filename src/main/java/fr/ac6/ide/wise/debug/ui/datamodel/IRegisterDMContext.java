package fr.ac6.ide.wise.debug.ui.datamodel;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IFormattedValues;

/**
 * Register context that also serves as a formatted-data context, so register values can be
 * requested through it.
 */
public interface IRegisterDMContext extends IDMContext, IFormattedValues.IFormattedDataDMContext, Comparable<IRegisterDMContext>   {

	/**
	 * Get the register id. Same value as the base address (0x12345678).
	 * @return
	 */
	public String getId();

	/**
	 * Return the register name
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
	 * Return the access permissions of the register from the SVD
	 * @return the SVD access string
	 */
	public String getAccess();

	/**
	 * Return the register description from the SVD
	 * @return the SVD description of the register
	 */
	public String getDescription();
	
	
	/**
	 * Return true when the register is checked
	 * @return
	 */
	public boolean isChecked();
	
	/**
	 * Set the current status (checked or not)
	 * @param flag
	 */
	public void setChecked(boolean flag);


	/**
	 * Return the address offset relative to the peripheral base address
	 * @return the address offset as a string
	 */
	public String getAddressOffset();
	
	/**
	 * Return the register size from the SVD
	 * @return
	 */
	public String getSize();
	
	/**
	 * Return the register reset mask value as defined in the SVD
	 * @return
	 */
	public String getResetMask();
	
	
	// Specific access type
	public boolean isReadWrite();
	
	/**
	 * Read-only also covers the short forms RC and R.
	 */
	public boolean isReadOnly();
	
	public boolean isWriteOnly();

	/**
	 * True for read-write and write-only kinds.
	 */
	public boolean isWritable();


	/**
	 * Utility function to get the size of a register in bytes
	 * @return
	 */
	public int getByteSize();	

	// Utils to provide order
	public int compareTo(IRegisterDMContext context);
	
}
