package fr.ac6.ide.wise.debug.ui.tabs;

/**
 * The Class CommonTab.
 */
public class CommonTab extends org.eclipse.debug.ui.CommonTab {
	/**
	 * Gets the id of the common tab.
	 *
	 * @return the id
	 */
	@Override
	public String getId() {
		// A fixed id lets this tab be told apart from the stock common tab it extends.
		return "fr.ac6.ide.wise.debug.ui.commonTab"; //$NON-NLS-1$
	}
}
