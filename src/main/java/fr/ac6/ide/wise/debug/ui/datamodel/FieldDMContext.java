/*
 * Data model context for one SVD register field, used by DSF views. It attaches a session and
 * parent contexts to a FieldDMNode and answers queries by delegating to that node. The access
 * checks sort the node's SVD access string into read-write, read-only and write-only groups, and a
 * field is writable when it falls in the first or last group. Equality and hashing combine the
 * base context identity with the node, and ordering is by field name.
 */
package fr.ac6.ide.wise.debug.ui.datamodel;

import org.eclipse.cdt.dsf.datamodel.AbstractDMContext;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.service.DsfSession;

public class FieldDMContext extends AbstractDMContext implements IFieldDMContext, Comparable<IFieldDMContext> {


	/**
	 * Transient reference to the corresponding field instance
	 */	
	private  FieldDMNode fDMNode;


	/**
	 * 
	 * @param session
	 * @param parents
	 * @param instance field data model node
	 */
	public FieldDMContext(DsfSession session, IDMContext[] parents, FieldDMNode instance) {
		super(session, parents);
		fDMNode = instance;
	}

	public FieldDMNode getFieldInstance(){return fDMNode;}


	// Technical methods implementation

	@Override
	public int compareTo(IFieldDMContext context) {
		// Orders by name only, so two fields placed differently but sharing a name compare as 0.
		// Both names must be non-null.
		return this.getName().compareTo(context.getName());
	}


	// IFieldDMContext methods implementation

	@Override
	public String getId() {
		// The node uses its hex address as the id, computed as register address plus bitOffset/8.
		// Fields in the same register byte, such as bit offsets 0 and 7, therefore get the same
		// id.
		return fDMNode.getId();
	}

	@Override
	public String getName() {
		return fDMNode.getName();
	}

	@Override
	public String getRawAddress() {
		// Always null for fields, so callers must use getHexAddress for an address.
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


	// specific to fields

	@Override
	public String getBitOffset() {
		return fDMNode.getBitOffset();
	}

	@Override
	public String getBitWidth() {
		return fDMNode.getBitWidth();
	}



	// Specific access type
	@Override
	public boolean isReadWrite() {
		// The match is exact and case-sensitive. A null access string throws NullPointerException
		// here and in the two checks below.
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
		// RW1C is writable through the read-write group and W1S through the write-only group. RC,
		// or any value not listed, is not writable.
		if (this.isReadWrite() || this.isWriteOnly()){
			return true;
		}
		return false;
	}


	// Other methods

	@Override
	public boolean equals(Object obj) {
		if ( !(obj instanceof FieldDMContext) ) {
			return false;
		}
		
		FieldDMContext comp = (FieldDMContext)obj;
		// baseEquals compares the session and parent contexts, and the node must also be equal.
		// hashCode below adds the hashes of those same two parts, which keeps it consistent with
		// equals.
		if( this.baseEquals(obj) && fDMNode.equals(comp.fDMNode) ) {		
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return baseHashCode() + fDMNode.hashCode();
	}


	@Override
	public String toString() {
		StringBuilder strBuffer = new StringBuilder();
		strBuffer.append("[");
		strBuffer.append(getSessionId());
		strBuffer.append(", ");
		strBuffer.append(getName());
		strBuffer.append(", ");
		strBuffer.append(getHexAddress());
		strBuffer.append(", \"");
		strBuffer.append(getDescription());
		strBuffer.append("\"");
		strBuffer.append("]");
		return strBuffer.toString();
	}


}
