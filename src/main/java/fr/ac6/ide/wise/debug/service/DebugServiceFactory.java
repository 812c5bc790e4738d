package fr.ac6.ide.wise.debug.service;

import fr.ac6.ide.wise.debug.openocd.OpenOCDBackend;
import fr.ac6.ide.wise.debug.service.command.DebugCommandFactory;
import fr.ac6.ide.wise.debug.service.command.DebugGDBControl;

import org.eclipse.cdt.debug.gdbjtag.core.dsf.gdb.service.GdbJtagDebugServicesFactory;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControl;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * Specialized service factory that can create WiSE specialized GDB/Jtag services.
 */
@SuppressWarnings("restriction")
public class DebugServiceFactory extends GdbJtagDebugServicesFactory {

	/**
	 * @see GdbJtagDebugServicesFactory#GdbJtagDebugServicesFactory(String, ILaunchConfiguration)
	 */
	public DebugServiceFactory(String version, ILaunchConfiguration config) {
		super(version, config);
	}
	
	/**
	 * @see AbstractDsfDebugServicesFactory#createService(Class, DsfSession, Object...)
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <V> V createService(Class<V> clazz, DsfSession session, Object... optionalArguments) {
		// Any request for a GDB server backend is routed here; the launch mode string decides
		// between the programmer and the debug backend.
		if (IGdbServerBackend.class.isAssignableFrom(clazz)) {
			ILaunchConfiguration lc = null;
			String mode = null;
			for (Object arg : optionalArguments) {
				if (arg instanceof ILaunchConfiguration) {
					lc = (ILaunchConfiguration) arg;
				}
				if (arg instanceof String) {
					String argString =  (String) arg;
					// Only "run" and "debug" count as a mode; other strings in the arguments are
					// ignored, and the last matching one wins.
					if (argString.equals("run") || argString.equals("debug")) {
						mode = argString;
					}
				}
			}
			// When no mode string is passed, mode stays null and the debug backend is built, so
			// debug is the default.
			if ("run".equals(mode)) {
				return (V) createProgrammerBackendService(session, lc);
			} else {
				return (V) createGdbServerBackendService(session, lc);
			}
		}

		// Reset and peripherals services are created here because the parent factory has no
		// knowledge of these types.
		if (IGDBResetFunctions.class.isAssignableFrom(clazz)){
				return (V) createResetService(session);
		}
		if (IPeripheralsService.class.isAssignableFrom(clazz)){
			return (V) createPeripheralsService(session);
		}

		// Every other service type falls back to the standard GDB/Jtag factory.
		return super.createService(clazz, session, optionalArguments);
	}
	
	/**
	 * Creates the GDB server backend used in debug mode.
	 */
	protected IGdbServerBackend createGdbServerBackendService(DsfSession session, ILaunchConfiguration lc) {
		return new OpenOCDBackend(session, lc);
	}
	
	/**
	 * Creates the GDB server backend used in run (programmer) mode.
	 */
	protected IGdbServerBackend createProgrammerBackendService(DsfSession session, ILaunchConfiguration lc) {
		return new OpenOCDBackend(session, lc, "run");
	}
	
	/**
	 * @see GdbJtagDebugServicesFactory#createCommandControl(DsfSession, ILaunchConfiguration)
	 */
	@Override
	protected ICommandControl createCommandControl(DsfSession session, ILaunchConfiguration config) {
		// The specialised control is used from GDB 7.12 on; it supplies the DebugCommandFactory
		// that the reset service depends on.
		if (compareVersionWith("7.12") >= 0) {
			// Use the DebugGDBControl service for GDB 7.12 and later.
			return new DebugGDBControl(session, config, new DebugCommandFactory());
		} else {
			return super.createCommandControl(session, config);
		}
	}	
	
	/**
	 * Creates the GDB Reset service.
	 * 
	 * @param session The DsfSession the service belongs to
	 * @return an IGDBResetFunctions object
	 */
	private IGDBResetFunctions createResetService(DsfSession session) {
		return new GDBResetService(session);
	}
	
	/**
	 * Creates the GDB Peripherals service
	 * 
	 * @param session The DsfSession which allows communication between this and another service  
	 * @return an IPeripheralsService object
	 */
	private IPeripheralsService createPeripheralsService(DsfSession session) {
		return new PeripheralsService(session);
	}
	

}
