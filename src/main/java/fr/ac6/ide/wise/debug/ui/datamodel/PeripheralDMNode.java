package fr.ac6.ide.wise.debug.ui.datamodel;

import fr.ac6.ide.wise.core.target.svd.IPeripheralType;
import fr.ac6.ide.wise.core.target.svd.IRegisterType;
import fr.ac6.ide.wise.core.target.svd.ISVDElement;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;

/**
 * Peripheral node of the SVD tree; its children are register nodes built from the SVD register
 * list.
 */
public class PeripheralDMNode extends SvdDMNode implements IAdaptable {

	/**
	 * The hexadecimal base address (optimization)
	 */
	private String fHexAddress = null;

	/**
	 * Current check status (all checked at startup)
	 */
	private boolean fIsChecked = true;




	/**
	 * Create a DM object to represent the peripheral passed as parameter
	 * 
	 * @param node peripheral node
	 */
	public PeripheralDMNode(IPeripheralType node) {
		super(node);
	}


	// SvdDMNode related methods

	@Override
	public void dispose() {
		fHexAddress	= null;
		disposeChildren();
	}


	@Override
	protected SvdObjectDMNode[] prepareChildren(ISVDElement node) {
		// One RegisterDMNode per SVD register, in list order, with this peripheral as parent.
		List<SvdObjectDMNode> list = new LinkedList<SvdObjectDMNode>();
		IPeripheralType periph = (IPeripheralType) this.getNode();

		for(IRegisterType reg : periph.getListRegisters()){
			RegisterDMNode regNode = new RegisterDMNode(reg,this);  //pass periph as parent also
			list.add(regNode);
		}			
		// No registers gives null rather than an empty array, matching the leaf convention for
		// fields.
		if(list.isEmpty()){
			return null;
		}

		return list.toArray(new SvdObjectDMNode[list.size()]);
	}
	
	@Override
	public Object getAdapter(Class adapter) {
		return null;
	}

	// PeripheralDMNode related methods

	public boolean isChecked() {
		return fIsChecked;
	}

	public void setChecked(boolean flag) {
		fIsChecked = flag;
	}


	/**
	 * The base address is unique per peripheral, so it serves as the key.
	 */
	public String getId() {
		// The hexadecimal base address is used as the key
		return getHexAddress();

	}

	/**
	 * Return the hexadecimal base address 
	 * @return the hexadecimal address with the form 0x12345678
	 */
	public String getHexAddress() {
		if (fHexAddress == null) {
			// Built lazily and cleared by dispose, then rebuilt on next use; e.g. base 0x40010000
			// gives 0x40010000.
			fHexAddress = String.format("0x%08X", this.getBaseAddress()); // 0x followed by 4 bytes min in hexa
		}
		return fHexAddress;
	}

	public long getBaseAddress() {
		String baseAddress = ((IPeripheralType) getNode()).getBaseAddress();
		// Expects a two-character prefix such as 0x; a decimal or unprefixed address would be
		// misread or throw.
		return Long.parseLong(baseAddress.substring(2),16);
	}

	// Other attributes


	public String getAccess() {
		return ((IPeripheralType) getNode()).getAccess();
	}


	public String getGroupName() {
		return ((IPeripheralType) getNode()).getGroupName();
	}


	public String getVersion() {
		return ((IPeripheralType) getNode()).getVersion();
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
