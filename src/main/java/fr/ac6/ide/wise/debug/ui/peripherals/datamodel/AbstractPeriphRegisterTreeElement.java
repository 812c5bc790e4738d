package fr.ac6.ide.wise.debug.ui.peripherals.datamodel;

import fr.ac6.ide.wise.core.target.svd.ISVDElement;

/**
 * Abstract class for SVD objects
 */
public abstract class AbstractPeriphRegisterTreeElement {
	private ISVDElement svdElement;
	private AbstractPeriphRegisterTreeElement parent;

	public AbstractPeriphRegisterTreeElement(ISVDElement svdElement) {
		setSvdElement(svdElement);
	}

	public AbstractPeriphRegisterTreeElement() {

	}

	/**
	 * getter svdElement
	 * @return
	 */
	public ISVDElement getSvdElement() {
		return svdElement;
	}

	/**
	 * setter svdElement
	 * @param svdElement
	 */
	public void setSvdElement(ISVDElement svdElement) {
		this.svdElement = svdElement;
	}

	/**
	 * Parent accessor
	 * @return
	 */
	public AbstractPeriphRegisterTreeElement getParent() {
		return parent;
	}

	/**
	 * Parent setter
	 * @param parent
	 */
	public void setParent(AbstractPeriphRegisterTreeElement parent) {
		this.parent = parent;
	}

	/**
	 * Name accessor for display proposes
	 * @return
	 */
	public String getName() {
		// Only an element built without an SVD element, such as the tree root, has none, so it
		// shows the fixed label instead.
		if(svdElement != null) {
			return svdElement.getName();
		}
		return "root";
	}
	
	public String getDescription(){
		// Unlike getName, this has no null guard, so calling it on the root throws.
		String desc = svdElement.getDescription();
		// Each run of markup tags, with any whitespace between them, becomes one space; for
		// example "a<br/> <p>b" becomes "a b". Then the ends are trimmed.
		desc = desc.replaceAll("(?s)<[^>]*>(\\s*<[^>]*>)*", " ");
		desc = desc.trim();
		return desc;
	}
	
	/**
	 * toString override
	 */
	@Override
	public String toString() {
		return getName();
	}

}
