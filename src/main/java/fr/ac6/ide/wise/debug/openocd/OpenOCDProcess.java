package fr.ac6.ide.wise.debug.openocd;

import java.util.Map;

import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IStreamsProxy;
import org.eclipse.debug.core.model.RuntimeProcess;

/**
 * Process of the OpenOCD console. OpenOCD writes its messages on stderr, so its streams proxy
 * shows them as the console's output.
 */
public class OpenOCDProcess extends RuntimeProcess {

	public OpenOCDProcess(ILaunch launch, Process process, String name, Map<String, String> attributes) {
		super(launch, process, name, attributes);
	}

	/**
	 * @see org.eclipse.debug.core.model.RuntimeProcess#createStreamsProxy()
	 */
	@Override
	protected IStreamsProxy createStreamsProxy() {
		String encoding = getLaunch().getAttribute(DebugPlugin.ATTR_CONSOLE_ENCODING);
		return new OpenOCDStreamsProxy(getSystemProcess(), encoding != null ? encoding : Platform.getSystemCharset().name());
	}
}
