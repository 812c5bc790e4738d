package fr.ac6.ide.wise.debug.ui.peripherals;

import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.IDMVMContext;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.debug.ui.DebugUITools;

/**
 * Finds the DSF session the IO registers are read from.
 */
public class GDBSessionTranslator {

	/**
	 * Returns the session of the current debug context, else an active session, else null.
	 */
	public static DsfSession getSession() {
		IDMVMContext context = Adapters.adapt(DebugUITools.getDebugContext(), IDMVMContext.class);
		if (context != null) {
			DsfSession session = DsfSession.getSession(context.getDMContext().getSessionId());
			if ((session != null) && session.isActive())
				return session;
		}
		DsfSession[] sessions = DsfSession.getActiveSessions();
		return (sessions.length > 0) ? sessions[0] : null;
	}
}
