/*
 * Stand-in for Eclipse CDT: a debug session. It has an id and an executor, dispatches service
 * events to the @DsfServiceEventHandler methods of its listeners, and keeps model adapters.
 */
package org.eclipse.cdt.dsf.service;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.cdt.dsf.concurrent.DsfExecutor;
import org.osgi.framework.Filter;

/**
 * The owner id passed to startSession is dropped here, while CDT's session keeps it and returns it
 * from getOwnerId.
 */
public class DsfSession {

	public interface SessionStartedListener {
		void sessionStarted(DsfSession session);
	}

	public interface SessionEndedListener {
		void sessionEnded(DsfSession session);
	}

	private static final AtomicInteger fgNextId = new AtomicInteger();
	private static final Map<String, DsfSession> fgSessions = new ConcurrentHashMap<>();
	private static final List<SessionStartedListener> fgStartedListeners = new CopyOnWriteArrayList<>();
	private static final List<SessionEndedListener> fgEndedListeners = new CopyOnWriteArrayList<>();

	private final String fId;
	private final DsfExecutor fExecutor;
	private final Map<Object, Filter> fListeners = new LinkedHashMap<>();
	private final Map<Class<?>, Object> fAdapters = new ConcurrentHashMap<>();
	private volatile boolean fActive = true;

	private DsfSession(DsfExecutor executor, String id) {
		fExecutor = executor;
		fId = id;
	}

	public static DsfSession startSession(DsfExecutor executor, String ownerId) {
		DsfSession session = new DsfSession(executor, Integer.toString(fgNextId.getAndIncrement()));
		fgSessions.put(session.fId, session);
		for (SessionStartedListener l : fgStartedListeners) {
			l.sessionStarted(session);
		}
		return session;
	}

	public static void endSession(DsfSession session) {
		if (fgSessions.remove(session.fId) == null) {
			return;
		}
		for (SessionEndedListener l : fgEndedListeners) {
			l.sessionEnded(session);
		}
		session.fActive = false;
	}

	public static DsfSession getSession(String sessionId) {
		return sessionId == null ? null : fgSessions.get(sessionId);
	}

	public static DsfSession[] getActiveSessions() {
		return fgSessions.values().toArray(new DsfSession[0]);
	}

	public static boolean isSessionActive(String sessionId) {
		return getSession(sessionId) != null;
	}

	public static void addSessionStartedListener(SessionStartedListener listener) {
		fgStartedListeners.add(listener);
	}

	public static void removeSessionStartedListener(SessionStartedListener listener) {
		fgStartedListeners.remove(listener);
	}

	public static void addSessionEndedListener(SessionEndedListener listener) {
		fgEndedListeners.add(listener);
	}

	public static void removeSessionEndedListener(SessionEndedListener listener) {
		fgEndedListeners.remove(listener);
	}

	public String getId() {
		return fId;
	}

	public DsfExecutor getExecutor() {
		return fExecutor;
	}

	public boolean isActive() {
		return fActive;
	}

	/** The filter (may be null) is matched against the properties of the service sending the event. */
	public synchronized void addServiceEventListener(Object listener, Filter filter) {
		fListeners.put(listener, filter);
	}

	public synchronized void removeServiceEventListener(Object listener) {
		fListeners.remove(listener);
	}

	/** Delivers the event, on the executor, to every handler method whose parameter type accepts it. */
	public void dispatchEvent(Object event, Dictionary<String, ?> serviceProperties) {
		fExecutor.execute(() -> {
			List<Map.Entry<Object, Filter>> listeners;
			synchronized (this) {
				listeners = new ArrayList<>(fListeners.entrySet());
			}
			for (Map.Entry<Object, Filter> l : listeners) {
				if (l.getValue() != null && (serviceProperties == null || !l.getValue().match(serviceProperties))) {
					continue;
				}
				for (Method m : l.getKey().getClass().getMethods()) {
					if (m.isAnnotationPresent(DsfServiceEventHandler.class) && m.getParameterCount() == 1
							&& m.getParameterTypes()[0].isInstance(event)) {
						try {
							m.setAccessible(true);
							m.invoke(l.getKey(), event);
						} catch (ReflectiveOperationException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}

	public void registerModelAdapter(Class<?> adapterType, Object adapter) {
		fAdapters.put(adapterType, adapter);
	}

	public void unregisterModelAdapter(Class<?> adapterType) {
		fAdapters.remove(adapterType);
	}

	public Object getModelAdapter(Class<?> adapterType) {
		return fAdapters.get(adapterType);
	}
}
