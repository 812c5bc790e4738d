package fr.ac6.ide.wise.debug.ui.datamodel;

import fr.ac6.ide.wise.core.target.svd.IFieldType;
import fr.ac6.ide.wise.core.target.svd.ISVDElement;

import org.eclipse.core.runtime.IAdaptable;

/**
 * Field node of the SVD tree; its address is derived from the parent register and the bit offset.
 */
public class FieldDMNode extends SvdDMNode implements IAdaptable{


	/**
	 * Transient reference to the parent register
	 */
	private  RegisterDMNode parent;

	/**
	 * The hexadecimal base address (optimization)
	 */
	private String fHexAddress;

	/**
	 * Current check status (all checked at startup)
	 */
	private boolean fIsChecked;


	/**
	 * Create a DM object to represent the field passed as parameter
	 * 
	 * @param node field node
	 */
	public FieldDMNode(IFieldType node, RegisterDMNode parent) {
		super(node);
		
		this.parent=parent;
		fHexAddress = null;
		// Fields start checked.
		fIsChecked = true;
	}


	// SvdDMNode related methods

	@Override
	public void dispose() {
		fHexAddress	= null;
		disposeChildren();
	}


	@Override
	protected SvdObjectDMNode[] prepareChildren(ISVDElement node) {
		// Fields are leaves; null stands for no children.
		return null; // no children for field
	}

	@Override
	public Object getAdapter(Class adapter) {
		return null;
	}
	
	// FieldDMNode related methods

	public boolean isChecked() {
		return fIsChecked;
	}

	public void setChecked(boolean flag) {
		fIsChecked = flag;
	}


	/**
	 * The id is the hex address, so two fields in the same register byte share an id.
	 */
	public String getId() {
		return getHexAddress();
	}

	@Override
	public String getName() {
		String name = ((IFieldType)getNode()).getName();
		// Falls back to the base class name when the SVD name is null or empty.
		if (name == null || name.isEmpty()){
			name = super.getName();
		}
		return name;
	}

	/**
	 * Return the hexadecimal base address 
	 * @return the hexadecimal address with the form 0x12345678
	 */
	public String getHexAddress() {
		if (fHexAddress == null) {
			// Cached on first use and cleared by dispose; at least eight upper-case hex digits,
			// e.g. 0x40010004.
			fHexAddress = String.format("0x%08X", this.getBaseAddress()); // 0x followed by 4 bytes min in hexa
		}
		return fHexAddress;
	}


	public long getBaseAddress() {
		// The field's address is that of the register byte holding its lowest bit: register
		// 0x40010000 with bitOffset 9 gives 0x40010001. Values above 127 or non-decimal text throw
		// NumberFormatException.
		byte offset = Byte.parseByte(this.getBitOffset());
		String baseAddress = parent.getHexAddress();
		// Drops the first two characters of the parent address, expecting a 0x prefix.
		long lbaseAddress = Long.parseLong(baseAddress.substring(2),16);
		return lbaseAddress + offset / 8;
	}




	public String getBitOffset() {
		return ((IFieldType)getNode()).getBitOffset();
	}

	public String getBitWidth() {
		return ((IFieldType)getNode()).getBitWidth();
	}

	public String getAccess() {
		return ((IFieldType)getNode()).getAccess();	
	}


	// Other methods
	@Override
	public String toString() {
		StringBuilder strBuffer = new StringBuilder();
		strBuffer.append("[");
		strBuffer.append(this.getClass().getSimpleName() );
		strBuffer.append(": ");
		strBuffer.append(super.toString());
		strBuffer.append("]");
		return strBuffer.toString();
	}

}
