package fr.ac6.ide.wise.debug.service;

import fr.ac6.ide.wise.core.target.TargetManager;
import fr.ac6.ide.wise.core.target.svd.IDevice;
import fr.ac6.ide.wise.core.target.svd.IPeripheralType;
import fr.ac6.ide.wise.core.target.svd.SVDEmptyElementException;
import fr.ac6.ide.wise.debug.WiSEDebugPlugin;
import fr.ac6.ide.wise.debug.service.command.DebugGDBControl;
import fr.ac6.ide.wise.debug.ui.datamodel.IFieldDMContext;
import fr.ac6.ide.wise.debug.ui.datamodel.IPeripheralDMContext;
import fr.ac6.ide.wise.debug.ui.datamodel.IRegisterDMContext;
import fr.ac6.ide.wise.debug.ui.datamodel.PeripheralDMContext;
import fr.ac6.ide.wise.debug.ui.datamodel.PeripheralDMNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.ImmediateRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IFormattedValues;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.debug.service.command.BufferedCommandControl;
import org.eclipse.cdt.dsf.debug.service.command.CommandCache;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.mi.service.IMICommandControl;
import org.eclipse.cdt.dsf.mi.service.command.CommandFactory;
import org.eclipse.cdt.dsf.mi.service.command.output.MIDataReadMemoryInfo;
import org.eclipse.cdt.dsf.service.AbstractDsfService;
import org.eclipse.cdt.dsf.service.DsfServiceEventHandler;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.osgi.framework.BundleContext;
import org.xml.sax.SAXException;

/**
 * Service which implements the MI reading of Memory and give informations to the ViewModel in order
 * to display the peripheral memory block to the end user.
 * 
 */
public class PeripheralsService extends AbstractDsfService implements IPeripheralsService {

	protected static final String BLANK_STRING = ""; //$NON-NLS-1$
	protected static final String WRITE_ONLY = "Write-Only"; //$NON-NLS-1$

	private CommandCache fCommandCache;
	private CommandFactory fCommandFactory; 
	private ICommandControlService fCommandControl;

	private PeripheralDMContext[] fPeripheralsDMContexts = null;

	/**
	 * Constructor of the service 
	 * @param session the DsfSession service
	 */
	public PeripheralsService(DsfSession session) {
		super(session);
	}

	/**
	 * Asynchronous initialization sequence for real initialization.
	 * 
	 * @param requestMonitor The request monitor
	 */
	@Override
	public void initialize(final RequestMonitor requestMonitor) {
		super.initialize(new ImmediateRequestMonitor(requestMonitor) {
			@Override
			protected void handleSuccess() {
				doInitialize(requestMonitor);
			}
		});
	}

	private void doInitialize(final RequestMonitor rm) {
		
		// Buffered Command Control
		ICommandControlService commandControl = getServicesTracker().getService(ICommandControlService.class);
		// Commands sent through the cache go through a buffered control with a delay of 2 on the
		// session executor.
		BufferedCommandControl bufferedCommandControl = new BufferedCommandControl(commandControl, getExecutor(), 2);
		
		// Command Control
		fCommandControl = getServicesTracker().getService(ICommandControlService.class);
		
		// Command Factory
		fCommandFactory = getServicesTracker().getService(IMICommandControl.class).getCommandFactory();
		
		// Command Cache
		fCommandCache = new CommandCache(getSession(), bufferedCommandControl); 
		// The command control's context is marked available at start so the cache sends reads
		// before any suspend event arrives.
		fCommandCache.setContextAvailable(commandControl.getContext(), true);
		
		// Add the service to the framework.Session event listener
		getSession().addServiceEventListener(this, null);

		register(new String[] { IPeripheralsService.class.getName(), PeripheralsService.class.getName() }, new Hashtable<String, String>());
		rm.done();
	}

	/**
	 * Shutdown method which unregisters this service.
	 * 
	 * @param rm The request monitor
	 */
	@Override
	public void shutdown(RequestMonitor rm) {
		getSession().removeServiceEventListener(this);
		unregister();
		super.shutdown(rm);
	}

	/**
	 * @return the bundle context of the debug plugin
	 */
	@Override
	protected BundleContext getBundleContext() {
		return WiSEDebugPlugin.getBundleContext();
	}

	/**
	 * Get the list of peripherals available for the given context and SVD file
	 * 
	 * @param context The process whose registers we are interested in
	 * @param drm A data request monitor which will contain the peripherals contexts
	 */
	@Override
	public void getPeripherals(IRunControl.IContainerDMContext context, DataRequestMonitor<IPeripheralDMContext[]> drm) {

		// Peripheral contexts are built once and then reused; if no SVD attribute is set, the
		// field stays null and null is returned as data.
		if (fPeripheralsDMContexts == null) {
			// The SVD path comes from the launch configuration, and only DebugGDBControl exposes
			// that configuration.
			if (!(fCommandControl instanceof DebugGDBControl)) {
				drm.setStatus(new Status(IStatus.ERROR, "fr.ac6.ide.wise.debug", "No peripherals available.")); //$NON-NLS-1$ //$NON-NLS-2$
				drm.done();
				return;
			}
			// Get the launch configuration
			ILaunchConfiguration launchConfiguration = ((DebugGDBControl)fCommandControl).getLaunchConfiguration();
			// Retrieve the SVD file path/name
			try {
				String svdFilename = launchConfiguration.getAttribute("fr.ac6.ide.wise.debug.SVD", BLANK_STRING); //$NON-NLS-1$
				// A blank attribute (the default) means no SVD file, so no parsing is attempted.
				if (svdFilename != null && !svdFilename.isEmpty()) {
					// Parse the SVD file
					IDevice svdDevice = TargetManager.getDevice(svdFilename);
					fPeripheralsDMContexts = createPeripheralsContexts(context, svdDevice);
				}
	
			} catch (CoreException | ParserConfigurationException | SAXException | IOException | SVDEmptyElementException e) {
				// Any failure while reading or parsing the SVD ends the request with an error, and
				// the cached contexts stay unset so a later call can retry.
				drm.setStatus(new Status(IStatus.ERROR, "fr.ac6.ide.wise.debug", "No peripherals available.")); //$NON-NLS-1$ //$NON-NLS-2$
				drm.done();
				return;
			}
		}
		drm.setData(fPeripheralsDMContexts);
		drm.done();
	}

	private PeripheralDMContext[] createPeripheralsContexts(final IDMContext parentIDMContext, final IDevice device) {

		// Get the list of peripherals
		ArrayList <IPeripheralType> listPeriph = device.getListPeripherals();
	
		PeripheralDMContext[] contexts = new PeripheralDMContext[listPeriph.size()];
		IDMContext[] parents;

		// A null parent gives contexts with an empty parent array instead of one holding null.
		if (parentIDMContext != null) 
			parents = new IDMContext[] { parentIDMContext };
		else
			parents = new IDMContext[0];

		int i = 0;
		for (IPeripheralType periph : listPeriph) {
			PeripheralDMNode node = new PeripheralDMNode(periph);
			contexts[i] = new PeripheralDMContext(getSession(),  parents, node);
			i++;
		}
		
		// Contexts are sorted by their natural order, so the view order does not depend on the
		// order in the SVD file.
		Arrays.sort(contexts);
		return contexts;
	}

	// peripheral value management
	// read memory information

	/**
	 * Gets the formats available for peripheral values
	 * 
	 * @param dmc The DMC object to read
	 * @param rm  A request data monitor which will contain available formats
	 */
	@Override
	public void getAvailableFormats(IFormattedValues.IFormattedDataDMContext dmc, DataRequestMonitor<String[]> rm) {
		// Only hex and binary are offered, even though the register read can map further formats.
		rm.setData( new String[] {
				IFormattedValues.HEX_FORMAT,
				IFormattedValues.BINARY_FORMAT,
		});
		rm.done();
	}
	
	/**
	 * Get the expression DMC or data for that.
	 *
	 * @param dmc The DMC object to read
	 * @param formatId the format ID in which the user want the display
	 */
	@Override
	public IFormattedValues.FormattedValueDMContext getFormattedValueContext(IFormattedValues.IFormattedDataDMContext dmc, String formatId) {
		if (dmc instanceof IRegisterDMContext) {
			return new IFormattedValues.FormattedValueDMContext(this, dmc, formatId);
		}
		if (dmc instanceof IFieldDMContext) {
			return new IFormattedValues.FormattedValueDMContext(this, dmc, formatId);
		}
		return null;
	}

	/** 
	 * Get the expression DMC or data for peripherals.
	 * 
	 * @param dmc The DMC object to read
	 * @param rm A request data monitor which will contain register/field value
	 */
	@Override
	public void getFormattedExpressionValue(IFormattedValues.FormattedValueDMContext dmc, DataRequestMonitor<IFormattedValues.FormattedValueDMData> rm) {
		// A formatted value must have exactly one parent, either a register or a field context.
		if (dmc.getParents().length == 1) {
			IDMContext parentDMC = dmc.getParents()[0];
			if (parentDMC instanceof IRegisterDMContext) {
				getRegisterDataValue((IRegisterDMContext)parentDMC, dmc.getFormatID(), rm);
			} else if ((parentDMC instanceof IFieldDMContext)) {
				// In gdb/mi we read only memory/register
				rm.setStatus(new Status(IStatus.ERROR, "fr.ac6.ide.wise.debug", 10002, "Field values are not read", null)); //$NON-NLS-1$ //$NON-NLS-2$
				rm.done();
			} else {
				rm.setStatus(new Status(IStatus.ERROR, "fr.ac6.ide.wise.debug", 10002, "Unknown DMC type", null)); //$NON-NLS-1$ //$NON-NLS-2$
				rm.done();
			}
		} else {
			rm.setStatus(new Status(IStatus.ERROR, "fr.ac6.ide.wise.debug", 10002, "No DMC parent", null));					 //$NON-NLS-1$ //$NON-NLS-2$
			rm.done();
		}
	}

	/**
	 * Extract the register value
	 * 
	 * @param regDmc The register DM context
	 * @param formatId the target format
	 * @param rm A request data monitor which will contain the register value
	 */
	private void getRegisterDataValue(IRegisterDMContext regDmc,  String formatId, final DataRequestMonitor<IFormattedValues.FormattedValueDMData> rm) {

		// If register is not readable, we set an empty string as data
        if (regDmc.isWriteOnly()) {
        	// Write-only registers are never read from the target; they show an empty value.
        	rm.setData (new IFormattedValues.FormattedValueDMData(BLANK_STRING));
        	rm.done(); 
        	return;
        }

        // Re-use the output format codes of GDB/MI
        int format = 0; // hexadecimal
        // These codes are GDB/MI word-format numbers, for example binary is 2; an unknown format
        // stays at 0, which is hex.
        if (IFormattedValues.HEX_FORMAT.equals(formatId)) {
        	format = 0; // hexadecimal
        }
        if (IFormattedValues.OCTAL_FORMAT.equals(formatId)) {
        	format = 1; // octal
        }
        if (IFormattedValues.NATURAL_FORMAT.equals(formatId)) {
        	format = 5; // natural
        }
        if (IFormattedValues.BINARY_FORMAT.equals(formatId)) {
        	format = 2; // binary
        }
        if (IFormattedValues.DECIMAL_FORMAT.equals(formatId)) {
        	format = 3; // decimal
        }
		int nbRows = 1;
		int nbCols  = 1;
		Character asChar =  null;

		System.out.println("READ " + regDmc.getName() + " @" + regDmc.getHexAddress() + " into " + format); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		// MI Version		
		fCommandCache.execute(fCommandFactory.createMIDataReadMemory(regDmc, 0L, regDmc.getHexAddress(), format, regDmc.getByteSize(), nbRows, nbCols, asChar), 
		    new DataRequestMonitor<MIDataReadMemoryInfo>(getExecutor(), rm) {

				@Override
				protected void handleSuccess() {
		    		// Extract data from output result
		    		String output = getData().getMIOutput().toString();
		    		if (output.contains("data=[")) { //$NON-NLS-1$
		    			// The value is the text between "data=[" and the first "]}]", without the
		    			// quotes GDB puts around it: data=["0x1F"]}] gives 0x1F.
		    			String hexValue = output.substring(output.indexOf("data=[") + 6,  output.indexOf("]}]")).replace("\"", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		    			System.out.println("Value = " + hexValue); //$NON-NLS-1$
		    			rm.setData (new IFormattedValues.FormattedValueDMData(hexValue));
		    			rm.done();
		    		} else {
		    			// Output with no data list is treated like a failed command and shows an
		    			// empty value.
		    			handleFailure();
		    		}
				}

			    @Override
			    protected void handleFailure() {
		    		// A read failure sets an empty value and completes normally, so the view shows
		    		// a blank instead of an error.
		    		rm.setData (new IFormattedValues.FormattedValueDMData(BLANK_STRING));
		    		rm.done();
			    }
		});
	}

	/**
	 * Placeholder for reading a field value; does nothing.
	 * 
	 * @param fieldDmc
	 * @param formatId
	 * @param rm
	 */
	private void getFieldDataValue(IFieldDMContext fieldDmc, String formatId, DataRequestMonitor<IFormattedValues.FormattedValueDMData> rm) {
	}

	/**
	 * Writing a register value is not supported; does nothing.
	 * 
	 * @param regCtx The register whose value is to be changed.
	 * @param newValue The new value that should be written in the register.
	 * @param formatId The format of the value that should be written.
	 * @param rm A request monitor.
	 */
	public void writeRegister(IRegisterDMContext regCtx, String newValue, String formatId, RequestMonitor rm) {
	}
	
	// Internals
	
	/**
	 * When process is suspended or resumed, we reset the command cache of MI.
	 * 
	 * @param e
	 */
	@DsfServiceEventHandler
	public void eventDispatched(IRunControl.ISuspendedDMEvent e) {
		// Inform the command cache that the context has changed, so that it can
		// invalidate the values stored.
		fCommandCache.setContextAvailable(e.getDMContext(), true);

		//Reset the CommandCache as we stopped.
		fCommandCache.reset();				
	}
	
	/**
	 * When process is suspended or resumed, we reset the command cache of MI.
	 * 
	 * @param e
	 */
	@DsfServiceEventHandler
	public void eventDispatched(IRunControl.IResumedDMEvent e) {
		// Inform the command cache that the context is no longer available, so
		// that no commands are sent to the backend.
		fCommandCache.setContextAvailable(e.getDMContext(), false);
		//Reset the CommandCache unless the resume is a step.
		if (e.getReason() != IRunControl.StateChangeReason.STEP) {
			// A step resume keeps cached values, because the target is expected to stop again
			// shortly; any other resume clears the cache.
			fCommandCache.reset();	
		}
	}
}
