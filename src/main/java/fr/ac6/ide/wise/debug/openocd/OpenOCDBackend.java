package fr.ac6.ide.wise.debug.openocd;

import fr.ac6.ide.wise.debug.service.AbstractGdbServerBackend;

import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchManager;

/**
 * Implementation of the GdbServerBackend for the OpenOcd Server
 */
public class OpenOCDBackend extends AbstractGdbServerBackend {
	
	public static final String SERVER_NAME = "OpenOCD"; //$NON-NLS-1$

	/**
	 * Mode for run / debug, selects the programmer or the server command line
	 */
	protected String fMode;

	/**
	 * Default launch timeout
	 */
	protected int timeout = 15;

	/**
	 * Store the last error line extracted from stderr output when failure occurs
	 */
	protected String errLine;

	/**
	 * Create a server backend with debug as default mode
	 */
	public OpenOCDBackend(DsfSession s, ILaunchConfiguration lc) {
		super(s,lc);
		// The default is debug mode; the three-argument constructor replaces it afterwards.
		setLaunchMode(ILaunchManager.DEBUG_MODE);
	}
	
	public OpenOCDBackend(DsfSession s, ILaunchConfiguration lc, String mode) {
		this(s, lc);
		setLaunchMode(mode);
	}


	/**
	 * Simply return the server executable name
	 */
	@Override
	public String getServerCommandName() {
		try {
			return OpenOCDUtils.getCommandName(fLaunchConfiguration);
		} catch (CoreException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Return the server command line array
	 * Depending on the launch mode, return the programmer command line array
	 */
	@Override
	public String[] getServerCommandLineArray() {
	  	// Run mode starts the programmer command line instead of the debug server; a null mode
	  	// counts as debug.
	  	if (getLaunchMode() != null && (getLaunchMode().equals(ILaunchManager.RUN_MODE))) {
			return OpenOCDUtils.getProgrammerCommandLineArray(fLaunchConfiguration);
	  	}
		return OpenOCDUtils.getServerCommandLineArray(fLaunchConfiguration);
	}
	
	/**
	 * Returns the server launch timeout. 
	 * 
	 * @return server launch timeout in seconds
	 */
	@Override
	public int getServerLaunchTimeoutSeconds() {
		return timeout;
	}

	/**
	 * Return the server name
	 */
	@Override
	public String getServerName() {
		return SERVER_NAME;
	}

	/**
	 * Returns <code>false</code> since we only expect listening port output on stderr
	 */
	@Override
	public boolean canMatchStdOut() {
		return false;
	}
	
	/**
	 * Returns <code>true</code> since we only expect listening port output on stderr
	 */
	@Override
	public boolean canMatchStdErr() {
		return true;
	}

	/**
	 * Check if the pattern in the receive buffer matches the expected pattern to continue the launch
	 * @param errBuffer Content of the stdErr buffer (or last read)
	 */
	@Override
	public boolean matchStdErrExpectedPattern(String errBuffer) {
		// OpenOCD reports readiness on stderr, so this line means the server is listening and the
		// launch can continue.
		if (errBuffer.contains("Info : Listening on port")) {
			return true;
		} else if (errBuffer.contains("Error:")) {
			// Only the last line starting with "Error:" is kept; lines may end with \n or \r\n,
			// whatever the platform's separator.
			String errLines[] = errBuffer.split("\\r?\\n");
			for (String line : errLines) {
				if (line.startsWith("Error:")) {
					errLine = line;
				}
			}
		}
		return false;
	}
	
	/**
	 * Prepare and return the report message box content
	 * Based on the type of error, could be a generic error with the server exit return
	 * or a specific report with a parsed error 
	 * 
	 * @param retCode server return code when it exits
	 */
	@Override
	public String prepareMessageBoxText(int retCode) {
		String text = ""; //$NON-NLS-1$
		
		String name = getServerCommandName();
		if (name == null) {
			name = "Debug Server"; //$NON-NLS-1$
		}
		
		String consoleHint = "\n\n" + "For more details, go to the " + name + " console output."; //$NON-NLS-1$ //$NON-NLS-2$
		
		// A parsed error line takes precedence over the bare return code.
		if ((errLine != null) && !errLine.isEmpty()) {
			String msg = OpenOCDErrorMatcher.getErrorMessage(errLine);
			text = getServerName() + " has failed [" + Integer.toString(retCode) + "].\n\n" + msg + consoleHint; //$NON-NLS-1$
		} else if (text.isEmpty()) {
			text = getServerName() + " has failed with error [" + Integer.toString(retCode) + "]." + consoleHint; //$NON-NLS-1$
		} else {
			text = getServerName() + " has failed: \n" + text + consoleHint; //$NON-NLS-1$
		}
		return text;
	}
	
	/**
	 * Set the launch mode
	 */
	@Override
	public void setLaunchMode(String mode) {
		fMode = mode;
	}

	/**
	 * Return the launch mode string (currently RUN_MODE or DEBUG_MODE)
	 * 
	 * @return launch mode string
	 */
	public String getLaunchMode() {
		return fMode;
	}


}
