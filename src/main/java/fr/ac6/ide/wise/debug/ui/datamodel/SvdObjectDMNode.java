package fr.ac6.ide.wise.debug.ui.datamodel;

import fr.ac6.ide.wise.core.target.svd.ISVDElement;

/**
 * Base of the SVD data model nodes: wraps one SVD element and keeps its child nodes, prepared once
 * on first use.
 */
public class SvdObjectDMNode {

	/**
	 * The SVD element represented by this node
	 */
	private ISVDElement fNode;

	/**
	 * Child nodes, built by prepareChildren on first use
	 */
	private SvdObjectDMNode[] fChildren;

	/**
	 * Child nodes already prepared (prepareChildren may answer null for no children)
	 */
	private boolean fChildrenPrepared;


	public SvdObjectDMNode(ISVDElement node) {
		fNode = node;
	}

	public ISVDElement getNode() {
		return fNode;
	}

	public String getName() {
		return fNode.getName();
	}

	public String getDescription() {
		return fNode.getDescription();
	}

	/**
	 * Return the child nodes, prepared once
	 * @return the children, or null when there are none
	 */
	public SvdObjectDMNode[] getChildren() {
		if (!fChildrenPrepared) {
			fChildren = prepareChildren(fNode);
			fChildrenPrepared = true;
		}
		return fChildren;
	}

	/**
	 * Build the child nodes of the given element
	 * @param node the SVD element of this node
	 * @return the children, or null when there are none
	 */
	protected SvdObjectDMNode[] prepareChildren(ISVDElement node) {
		return null;
	}

	/**
	 * Dispose the prepared children; they are prepared again on next use
	 */
	protected void disposeChildren() {
		if (fChildren != null) {
			for (SvdObjectDMNode child : fChildren) {
				child.dispose();
			}
		}
		fChildren = null;
		fChildrenPrepared = false;
	}

	public void dispose() {
		disposeChildren();
	}

}
