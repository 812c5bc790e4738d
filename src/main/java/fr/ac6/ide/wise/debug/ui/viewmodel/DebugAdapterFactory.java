package fr.ac6.ide.wise.debug.ui.viewmodel;

import fr.ac6.ide.wise.debug.commands.DsfResetHandler;
import fr.ac6.ide.wise.debug.commands.IResetHandler;
import fr.ac6.ide.wise.debug.launching.DebugLaunch;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IColumnPresentationFactory;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IElementContentProvider;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IModelProxyFactory;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IViewerInputProvider;

/**
 * Adapter factory of the plug-in's launches: gives each debug session one view model adapter, and
 * registers it with the session's Reset handler as model adapters of the session until it ends.
 */
public class DebugAdapterFactory implements IAdapterFactory, DsfSession.SessionEndedListener {

	/**
	 * Viewer adapter types answered by the view model adapter
	 */
	private static final Class<?>[] ADAPTER_TYPES = { IElementContentProvider.class, IModelProxyFactory.class,
			IColumnPresentationFactory.class, IViewerInputProvider.class };

	/**
	 * Adapters of one session, registered in the session while they live
	 */
	private static class SessionAdapterSet {
		private final DebugVMAdapter fVMAdapter;
		private final DsfResetHandler fResetHandler;

		SessionAdapterSet(DsfSession session, DebugLaunch launch) {
			fVMAdapter = new DebugVMAdapter(session);
			fResetHandler = new DsfResetHandler(session, launch);
			session.registerModelAdapter(IResetHandler.class, fResetHandler);
			for (Class<?> type : ADAPTER_TYPES) {
				session.registerModelAdapter(type, fVMAdapter);
			}
		}

		void dispose(DsfSession session) {
			session.unregisterModelAdapter(IResetHandler.class);
			for (Class<?> type : ADAPTER_TYPES) {
				session.unregisterModelAdapter(type);
			}
			fResetHandler.dispose();
			fVMAdapter.dispose();
		}
	}

	/**
	 * Adapters per session id
	 */
	private final Map<String, SessionAdapterSet> fSessionAdapters = new HashMap<String, SessionAdapterSet>();

	public DebugAdapterFactory() {
		DsfSession.addSessionEndedListener(this);
	}

	/**
	 * The session's adapters are made at the first request for its launch, once the launch exists.
	 */
	@Override
	public <T> T getAdapter(Object adaptableObject, Class<T> adapterType) {
		if (!(adaptableObject instanceof DebugLaunch)) {
			return null;
		}
		DebugLaunch launch = (DebugLaunch) adaptableObject;
		DsfSession session = launch.getSession();
		if (session == null || !session.isActive()) {
			return null;
		}
		SessionAdapterSet adapters;
		synchronized (fSessionAdapters) {
			adapters = fSessionAdapters.get(session.getId());
			if (adapters == null) {
				adapters = new SessionAdapterSet(session, launch);
				fSessionAdapters.put(session.getId(), adapters);
			}
		}
		return adapterType.isInstance(adapters.fVMAdapter) ? adapterType.cast(adapters.fVMAdapter) : null;
	}

	@Override
	public Class<?>[] getAdapterList() {
		return ADAPTER_TYPES;
	}

	@Override
	public void sessionEnded(DsfSession session) {
		SessionAdapterSet adapters;
		synchronized (fSessionAdapters) {
			adapters = fSessionAdapters.remove(session.getId());
		}
		if (adapters != null) {
			adapters.dispose(session);
		}
	}
}
