/*
 * Top of the peripheral tree, with a lookup of a group child by exact, case-sensitive name.
 */
package fr.ac6.ide.wise.debug.ui.peripherals.datamodel;

public class PeriphRegisterTreeRoot extends AbstractPeriphRegisterTreeParent {

	public AbstractPeriphRegisterTreeElement getChild(String groupName) {
		for (AbstractPeriphRegisterTreeElement periphGroup : getChildren()) {
			if (periphGroup.getName().equals(groupName)) {
				return periphGroup;
			}
		}
		// Null when no group matches; the loader then leaves that peripheral out of the tree.
		return null;
	}

}
