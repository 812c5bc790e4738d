/*
 * Stand-in for Eclipse CDT: the source locator of C/C++ launches. Its participant looks source
 * files up by name in the configured source containers.
 */
package org.eclipse.cdt.debug.core.sourcelookup;

import org.eclipse.debug.core.sourcelookup.AbstractSourceLookupDirector;
import org.eclipse.debug.core.sourcelookup.AbstractSourceLookupParticipant;
import org.eclipse.debug.core.sourcelookup.ISourceLookupParticipant;

public class CSourceLookupDirector extends AbstractSourceLookupDirector {

	@Override
	public void initializeParticipants() {
		addParticipants(new ISourceLookupParticipant[] { new AbstractSourceLookupParticipant() {
			@Override
			public String getSourceName(Object object) {
				return object instanceof String ? (String) object : null;
			}
		} });
	}
}
