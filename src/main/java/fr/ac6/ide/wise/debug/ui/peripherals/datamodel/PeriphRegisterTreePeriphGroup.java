/*
 * Tree node for a peripheral group, holding the peripherals whose group name matches its SVD name.
 */
package fr.ac6.ide.wise.debug.ui.peripherals.datamodel;

import fr.ac6.ide.wise.core.target.svd.ISVDElement;

/**
 * Peripheral Group Class
 */
public class PeriphRegisterTreePeriphGroup extends AbstractPeriphRegisterTreeParent {
	public PeriphRegisterTreePeriphGroup(ISVDElement svdElement) {
		super(svdElement);
	}
}
