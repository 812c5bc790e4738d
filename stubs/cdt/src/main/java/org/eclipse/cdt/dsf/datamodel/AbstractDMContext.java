/*
 * Stand-in for Eclipse CDT: base of data-model contexts. Holds the session id and the parents;
 * adapters come from the model adapters registered on the session.
 */
package org.eclipse.cdt.dsf.datamodel;

import java.util.Arrays;

import org.eclipse.cdt.dsf.service.DsfSession;

public abstract class AbstractDMContext implements IDMContext {

	private final String fSessionId;
	private final IDMContext[] fParents;

	public AbstractDMContext(DsfSession session, IDMContext[] parents) {
		fSessionId = session.getId();
		fParents = parents;
	}

	@Override
	public String getSessionId() {
		return fSessionId;
	}

	@Override
	public IDMContext[] getParents() {
		return fParents;
	}

	protected boolean baseEquals(Object other) {
		return other != null && other.getClass() == getClass()
				&& fSessionId.equals(((AbstractDMContext) other).fSessionId)
				&& Arrays.equals(fParents, ((AbstractDMContext) other).fParents);
	}

	protected int baseHashCode() {
		return fSessionId.hashCode() + Arrays.hashCode(fParents);
	}

	@Override
	public <T> T getAdapter(Class<T> adapterType) {
		DsfSession session = DsfSession.getSession(fSessionId);
		return session == null ? null : adapterType.cast(session.getModelAdapter(adapterType));
	}
}
