package fr.ac6.ide.wise.debug.ui.tabs;

import org.eclipse.debug.ui.sourcelookup.SourceLookupTab;

/**
 * The Class SourceTab.
 */
public class SourceTab extends SourceLookupTab {

	/**
	 * Gets the id of the source tab.
	 *
	 * @return the id
	 */
	@Override
	public String getId() {
		// A fixed id separates this source tab from the stock SourceLookupTab.
		return "fr.ac6.ide.wise.debug.ui.sourceTab"; //$NON-NLS-1$
	}
}
