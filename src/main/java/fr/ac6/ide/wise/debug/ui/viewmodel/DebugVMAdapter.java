package fr.ac6.ide.wise.debug.ui.viewmodel;

import fr.ac6.ide.wise.debug.ui.viewmodel.peripherals.PeripheralsVMProvider;

import org.eclipse.cdt.dsf.debug.ui.viewmodel.launch.LaunchVMProvider;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.AbstractVMAdapter;
import org.eclipse.cdt.dsf.ui.viewmodel.IVMProvider;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IPresentationContext;
import org.eclipse.debug.ui.IDebugUIConstants;

/**
 * View model adapter of a debug session: the Peripherals view gets the peripherals provider and
 * the Debug view the launch provider; other views get no content from the session.
 */
public class DebugVMAdapter extends AbstractVMAdapter {

	/**
	 * Id of the Peripherals view
	 */
	public static final String PERIPHERALS_VIEW_ID = "fr.ac6.ide.wise.debug.ui.views.peripherals"; //$NON-NLS-1$

	private final DsfSession fSession;

	public DebugVMAdapter(DsfSession session) {
		fSession = session;
	}

	@Override
	protected IVMProvider createViewModelProvider(IPresentationContext context) {
		// The Peripherals view is a Variables view, whose presentation context keeps the Variables
		// view's id: it is told by its part's id.
		if (context.getPart() != null && PERIPHERALS_VIEW_ID.equals(context.getPart().getSite().getId())) {
			return new PeripheralsVMProvider(this, context, fSession);
		}
		if (IDebugUIConstants.ID_DEBUG_VIEW.equals(context.getId())) {
			return new LaunchVMProvider(this, context, fSession);
		}
		return null;
	}
}
