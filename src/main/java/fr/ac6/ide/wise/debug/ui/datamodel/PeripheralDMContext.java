package fr.ac6.ide.wise.debug.ui.datamodel;

import org.eclipse.cdt.dsf.datamodel.AbstractDMContext;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.service.DsfSession;

/**
 * DSF context wrapping one peripheral node; identity comes from the base context plus the node,
 * and names give the order. The check state is kept on the node.
 */
public class PeripheralDMContext extends AbstractDMContext implements IPeripheralDMContext, Comparable<IPeripheralDMContext> {


	/**
	 * Transient reference to the corresponding peripheral instance
	 */
	private PeripheralDMNode fDMNode;


	/**
	 * 
	 * @param session
	 * @param parents
	 * @param instance peripheral data model node
	 */
	public PeripheralDMContext(DsfSession session, IDMContext[] parents, PeripheralDMNode instance) {
		super(session, parents);
		fDMNode = instance;
	}

	public PeripheralDMNode getPeripheralInstance(){return fDMNode;}


	// Technical methods implementation

	@Override
	public int compareTo(IPeripheralDMContext context) {
		return this.getName().compareTo(context.getName());
	}


	// IPeripheralDMContext methods implementation

	@Override
	public String getId() {
		return fDMNode.getId();
	}

	@Override
	public String getName() {
		return fDMNode.getName();
	}

	@Override
	public String getRawAddress() {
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


	// Other methods

	@Override
	public boolean equals(Object obj) {
		if ( !(obj instanceof PeripheralDMContext) ) {
			return false;
		}

		PeripheralDMContext comp = (PeripheralDMContext)obj;
		return this.baseEquals(obj) && fDMNode.equals(comp.fDMNode);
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
