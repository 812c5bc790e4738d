package fr.ac6.ide.wise.debug.ui.peripherals.datamodel;

import fr.ac6.ide.wise.core.target.svd.IPeripheralType;
import fr.ac6.ide.wise.core.target.svd.ISVDElement;

/**
 * Peripheral Class
 */
public class PeriphRegisterTreePeriph extends AbstractPeriphRegisterTreeParent {
	private boolean retrievalActive = false;

	public PeriphRegisterTreePeriph(ISVDElement svdElement) {
		super(svdElement);
	}


	public long getBaseAddress() {
		String baseAddress = ((IPeripheralType)getSvdElement()).getBaseAddress();
		// The address must start with a two-character prefix such as "0x"; a plain decimal string
		// is read wrongly or throws.
		return Long.parseLong(baseAddress.substring(2), 16);
	}
	
	/**
	 * Set the retrieval state to <code>retrievalActive</code>
	 * @param retrievalActive
	 */
	public void setRetrievalActive(boolean retrievalActive) {
		this.retrievalActive = retrievalActive;
	}
	
	/**
	 * Toggle the retrieval of the periph
	 */
	public void toggleRetrieval() {
		// Switches the flag; this class does not pass it to its registers.
		retrievalActive =! retrievalActive;
	}
	
	/**
	 * Return whether the retrieval is active
	 * @return
	 */
	public boolean isRetrievalActive() {
		return retrievalActive;
	}


	

}
