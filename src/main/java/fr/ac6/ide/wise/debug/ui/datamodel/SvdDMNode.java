/*
 * Base tree node over a description element that shows its name in toString and orders nodes by
 * name, case-sensitively, as String.compareTo does.
 */
package fr.ac6.ide.wise.debug.ui.datamodel;

import fr.ac6.ide.wise.core.target.svd.ISVDElement;

@SuppressWarnings("restriction")
public class SvdDMNode extends SvdObjectDMNode implements Comparable<SvdDMNode> {
	public SvdDMNode(ISVDElement node) {
		super(node);
	}

	@Override
	public void dispose() {
		super.dispose();
	}

	@Override
	public String toString() {
		return new StringBuilder().append("[").append(getClass().getSimpleName()).append(": ").append(getName())
				.append("]").toString();
	}

	@Override
	public int compareTo(SvdDMNode comp) {
		return getName().compareTo(comp.getName());
	}
}
