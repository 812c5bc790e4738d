/*
 * Stand-in for Eclipse CDT: a view model over a DSF session. It listens to the session's service
 * events and handles them on the executor; by default an event refreshes the viewers. An event
 * still waiting is dropped when canSkipHandlingEvent says a newer one of its type replaces it.
 */
package org.eclipse.cdt.dsf.ui.viewmodel.datamodel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import org.eclipse.cdt.dsf.concurrent.DsfExecutor;
import org.eclipse.cdt.dsf.service.DsfServiceEventHandler;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.AbstractVMAdapter;
import org.eclipse.cdt.dsf.ui.viewmodel.AbstractVMProvider;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IPresentationContext;

public abstract class AbstractDMVMProvider extends AbstractVMProvider {

	private final DsfSession fSession;
	/** Events waiting to be handled; used on the executor only. */
	private final List<Object> fQueuedEvents = new ArrayList<>();

	public AbstractDMVMProvider(AbstractVMAdapter adapter, IPresentationContext presentationContext, DsfSession session) {
		super(adapter, presentationContext);
		fSession = session;
		session.addServiceEventListener(this, null);
	}

	public DsfSession getSession() {
		return fSession;
	}

	protected DsfExecutor getExecutor() {
		return fSession.getExecutor();
	}

	@DsfServiceEventHandler
	public void eventDispatched(Object event) {
		fQueuedEvents.removeIf(queued -> queued.getClass() == event.getClass() && canSkipHandlingEvent(queued, event));
		fQueuedEvents.add(event);
		if (fQueuedEvents.size() == 1) {
			try {
				getExecutor().execute(() -> {
					List<Object> events = new ArrayList<>(fQueuedEvents);
					fQueuedEvents.clear();
					events.forEach(this::handleEvent);
				});
			} catch (RejectedExecutionException e) {
				fQueuedEvents.clear();
			}
		}
	}

	/** Whether a waiting event may be dropped because a newer event of the same type arrived. */
	protected boolean canSkipHandlingEvent(Object event, Object sameTypeJumpedEvent) {
		return false;
	}

	/** Handles a session event on the executor. */
	protected void handleEvent(Object event) {
		refresh();
	}

	@Override
	public void dispose() {
		fSession.removeServiceEventListener(this);
		super.dispose();
	}
}
