package fr.ac6.ide.wise.debug.ui.datamodel;

import org.eclipse.cdt.dsf.datamodel.IDMContext;

/**
 * Data model context for a single register field as described by the SVD.
 */
public interface IFieldDMContext extends IDMContext, Comparable<IFieldDMContext>  {

	/**
	 * Get the field id. Same value as the base address (0x12345678).
	 * @return
	 */
	public String getId();

	/**
	 * Return the field name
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
	 * Return the access permissions of the field from the SVD
	 * @return the SVD access string
	 */
	public String getAccess();

	/**
	 * Return the field description from the SVD
	 * @return the SVD description of the field
	 */
	public String getDescription();
	
	
	/**
	 * Return true when the field is checked
	 * @return
	 */
	public boolean isChecked();
	
	/**
	 * Set the current status (checked or not)
	 * @param flag
	 */
	public void setChecked(boolean flag);


	/**
	 * Return the bit offset of the field from the SVD
	 * @return the bit offset as a string
	 */
	public String getBitOffset();
	
	/**
	 * Return the field width
	 * @return
	 */
	public String getBitWidth();
	
	

	// Specific access type
	public boolean isReadWrite();
	
	/**
	 * Access kinds are taken from the SVD access string; unknown values match none of these.
	 */
	public boolean isReadOnly();
	
	public boolean isWriteOnly();

	public boolean isWritable();

	// Utils to provide order
	public int compareTo(IFieldDMContext context);
	
}
