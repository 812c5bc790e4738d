/*
 * Wraps one register from the peripheral description model as a tree node under a peripheral node,
 * exposing its name, size, reset mask, access and address, and building one field child node per
 * field when asked. The register's absolute address is the parent peripheral's hex address plus
 * the register's own offset, formatted once and cached, and it doubles as the node id. Calling
 * dispose clears that cache and the children.
 */
package fr.ac6.ide.wise.debug.ui.datamodel;

import fr.ac6.ide.wise.core.target.svd.IFieldType;
import fr.ac6.ide.wise.core.target.svd.IRegisterType;
import fr.ac6.ide.wise.core.target.svd.ISVDElement;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;

public class RegisterDMNode extends SvdDMNode implements IAdaptable {

	/**
	 * Source of the base address in getBaseAddress, which dereferences it, so a register node
	 * needs a non-null parent before any address is asked for.
	 */
	private PeripheralDMNode parent;

	private String fHexAddress;

	/**
	 * Starts true in the constructor.
	 */
	private boolean fIsChecked;

	/**
	 * Initialize the description of the register
	 */
	public RegisterDMNode(IRegisterType node, PeripheralDMNode parent) {
		super(node);
		this.parent = parent;
		fHexAddress = null;
		fIsChecked = true;
	}

	@Override
	public void dispose() {
		fHexAddress = null;
		disposeChildren();
	}

	@Override
	public Object getAdapter(@SuppressWarnings("rawtypes") Class clazz) {
		return null;
	}

	public boolean isChecked() {
		return fIsChecked;
	}

	public void setChecked(boolean flag) {
		fIsChecked = flag;
	}

	public String getId() {
		return getHexAddress();
	}

	@Override
	public String getName() {
		// Falls back to the inherited name when the register has no display name or an empty one.
		String name = ((IRegisterType)getNode()).getDisplayName();
		if (name == null || name.isEmpty())
			name = super.getName();
		return name;
	}	
	
	public String getSize() {
		return ((IRegisterType)getNode()).getSize();
	}
	
	public String getResetMask() {
		return ((IRegisterType)getNode()).getResetMask();
	}
	
	/**
	 * Formatted once from getBaseAddress and cached until dispose clears it, e.g. base 0x40000000
	 * plus offset 0x10 gives "0x40000010".
	 */
	public String getHexAddress() {
		if (fHexAddress == null)
			fHexAddress = String.format("0x%08X", getBaseAddress());
		return fHexAddress;
	}

	public long getBaseAddress() {
		String offset = getAddressOffset();
		// Address offset is not always a hexadecimal number, sometimes it is a
		// decimal number
		String baseAddress = parent.getHexAddress();
		
		// The parent address is read in "0x..." form, as getHexAddress produces it: the first two
		// characters are dropped and the rest is parsed as hex.
		long lbaseAddress = Long.parseLong(baseAddress.substring(2), 16);
		
		long loffset;
		// A "0x" or "0X" prefix is read as hex, anything else as decimal.
		if (offset.startsWith("0x") || offset.startsWith("0X"))
			loffset = Long.parseLong(offset.substring(2),16);
		else
			loffset = Long.parseLong(offset);
			
		// For example, parent 0x40021000 with offset "16" gives 0x40021010, the same as with
		// offset "0x10".
		return lbaseAddress + loffset;
	}
	
	public String getAddressOffset() {
		return ((IRegisterType)getNode()).getAddressOffset();
	}
	
	public String getAccess() {
		return ((IRegisterType)getNode()).getAccess();
	}
	
	@Override
	protected SvdObjectDMNode[] prepareChildren(ISVDElement nodeToFill) {
		List<SvdObjectDMNode> list = new LinkedList<SvdObjectDMNode>();
		IRegisterType register = (IRegisterType)getNode();
		for (IFieldType field : register.getListFields()) {
			// Each field node is given this register as its parent.
			FieldDMNode fieldNode = new FieldDMNode(field, this);
			list.add(fieldNode);
		}
		// Returns null rather than an empty array when the register has no fields.
		if (list.isEmpty())
			return null;

		return list.toArray(new SvdObjectDMNode[list.size()]);
	}

	@Override
	public String toString() {
		return new StringBuilder().append("[").append(getClass().getSimpleName()).append(": ")
				.append(super.toString()).append("]").toString();
	}
	
}
