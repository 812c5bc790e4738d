/*
 * Data model context for one SVD register. It ties a RegisterDMNode to a DSF session and parent
 * contexts and forwards name, address, access, size and reset-mask queries to that node. It is
 * also a formatted-data context, so it can be passed where formatted register values are
 * requested. Access strings are sorted into read-write, read-only and write-only groups.
 * getByteSize turns the SVD bit size into bytes, and identity combines the base context with the
 * node.
 */
package fr.ac6.ide.wise.debug.ui.datamodel;

import org.eclipse.cdt.dsf.datamodel.AbstractDMContext;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.service.DsfSession;

public class RegisterDMContext extends AbstractDMContext implements IRegisterDMContext, Comparable<IRegisterDMContext>   {


	/**
	 * Transient reference to the corresponding register instance
	 */	
	private RegisterDMNode fDMNode;


	/**
	 * 
	 * @param session
	 * @param parents
	 * @param instance register data model node
	 */
	public RegisterDMContext(DsfSession session, IDMContext[] parents, RegisterDMNode instance) {
		super(session, parents);
		fDMNode = instance;
	}

	public RegisterDMNode getRegisterInstance(){return fDMNode;}


	// Technical methods implementation

	@Override
	public int compareTo(IRegisterDMContext context) {
		// Uses names only, and both names must be non-null.
		return this.getName().compareTo(context.getName());
	}


	// IRegisterDMContext methods implementation

	@Override
	public String getId() {
		// The node supplies its hex base address as the id.
		return fDMNode.getId();
	}

	@Override
	public String getName() {
		return fDMNode.getName();
	}

	@Override
	public String getRawAddress() {
		// Always null in this class, so the address slot in toString below prints null.
		return null;
	}

	@Override
	public String getHexAddress() {
		return fDMNode.getHexAddress();
	}

	@Override
	public String getAccess() {
		return fDMNode.getAccess();
	}

	@Override
	public String getDescription() {
		return fDMNode.getDescription();
	}

	@Override
	public boolean isChecked() {
		return fDMNode.isChecked();
	}

	@Override
	public void setChecked(boolean flag) {
		fDMNode.setChecked(flag);
	}


	// specific to registers

	@Override
	public String getAddressOffset() {
		return fDMNode.getAddressOffset();
	}

	public String getSize() {
		return fDMNode.getSize();
	}

	public String getResetMask() {
		return fDMNode.getResetMask();
	}


	// Specific access type
	@Override
	public boolean isReadWrite() {
		// Exact, case-sensitive match against the listed SVD access values. A null access string
		// throws NullPointerException here and in the two checks below.
		if (this.getAccess().equals("read-write") ||
				this.getAccess().equals("read-writeOnce")||
				this.getAccess().equals("RW1C")||
				this.getAccess().equals("RW1S")||
				this.getAccess().equals("RWH")){
			return true;
		}
		return false;
	}

	@Override
	public boolean isReadOnly() {
		if (this.getAccess().equals("read-only") ||
				this.getAccess().equals("RC")||
				this.getAccess().equals("R")){
			return true;
		}
		return false;
	}

	@Override
	public boolean isWriteOnly() {
		if (this.getAccess().equals("write-only") ||
				this.getAccess().equals("W")||
				this.getAccess().equals("W1C")||
				this.getAccess().equals("W1S")||
				this.getAccess().equals("writeOnce")){
			return true;
		}
		return false;
	}

	@Override
	public boolean isWritable() {
		// RWH counts as writable through the read-write group. R and read-only do not.
		if (this.isReadWrite() || this.isWriteOnly()){
			return true;
		}
		return false;
	}


	// Other methods

	@Override
	public boolean equals(Object obj) {
		if ( !(obj instanceof RegisterDMContext) ) {
			return false;
		}
		
		RegisterDMContext comp = (RegisterDMContext)obj;
		// Requires the same session and parents plus an equal node. hashCode adds the hashes of
		// those same parts, so equal contexts hash alike.
		if( this.baseEquals(obj) && fDMNode.equals(comp.fDMNode) ) {		
			return true;
		}
		return false;
	}


	
	// Others

	@Override
	public int getByteSize() {
		// The size is the SVD bit count as text, either hex with a 0x or 0X prefix or decimal. It
		// is divided by 8 with truncation: 0x20 gives 4, 16 gives 2 and 12 gives 1. Text that does
		// not parse throws NumberFormatException.
		String attr_rsize = getSize();
		if (attr_rsize != null) {
			//Check if the value is hexadecimal or decimal 
			if(attr_rsize.startsWith("0x") || attr_rsize.startsWith("0X")){
				return Integer.parseInt(attr_rsize.substring(2),16)/8; //hex to integer

			}
			else{
				return Integer.parseInt(attr_rsize)/8; //string to integer
			}   

		}
		// A register with no size is treated as 32 bits, which is 4 bytes.
		return 4;
	}


	@Override
	public int hashCode() {
		return baseHashCode() + fDMNode.hashCode();
	}


	@Override
	public String toString() {
		// The output has the form [sessionId, name, null, "description"].
		StringBuilder strBuffer = new StringBuilder();
		strBuffer.append("[");
		strBuffer.append(getSessionId());
		strBuffer.append(", ");
		strBuffer.append(getName());
		strBuffer.append(", ");
		strBuffer.append(getRawAddress());
		strBuffer.append(", \"");
		strBuffer.append(getDescription());
		strBuffer.append("\"");
		strBuffer.append("]");
		return strBuffer.toString();
	}


}
