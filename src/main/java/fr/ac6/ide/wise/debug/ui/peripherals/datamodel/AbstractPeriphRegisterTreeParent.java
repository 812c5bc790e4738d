package fr.ac6.ide.wise.debug.ui.peripherals.datamodel;

import fr.ac6.ide.wise.core.target.svd.ISVDElement;

import java.util.ArrayList;

/**
 * Class which define the structure of the tree
 */
public abstract class AbstractPeriphRegisterTreeParent extends AbstractPeriphRegisterTreeElement {
	private ArrayList<AbstractPeriphRegisterTreeElement> children = new ArrayList<AbstractPeriphRegisterTreeElement>();

	public AbstractPeriphRegisterTreeParent(ISVDElement svdElement) {
		super(svdElement);
	}

	public AbstractPeriphRegisterTreeParent() {

	}

	/**
	 * Add a new child for a parent
	 * @param child
	 */
	public void addChildElement(AbstractPeriphRegisterTreeElement child) {
		// A null child is ignored, so the list never holds null.
		if(child != null) {
			children.add(child);
			child.setParent(this);
		}
	}

	/**
	 * Remove a child
	 * @param child
	 */
	public void removeChildElement(AbstractPeriphRegisterTreeElement child) {
		children.remove(child);
		// The parent link is cleared even when the child was not in the list; a null child throws
		// here.
		child.setParent(null);
	}
	
	/**
	 * Get the children of a parent
	 * @return
	 */
	public AbstractPeriphRegisterTreeElement[] getChildren() {
		// Returns a fresh array, so callers cannot change the child list through it.
		return children.toArray(new AbstractPeriphRegisterTreeElement[children.size()]);
	}
	
	/**
	 * Check if it has children
	 * @return
	 */
	public boolean hasChildren() {
		if(children.size() > 0) {
			return true;
		}
		return false;
	}

}
