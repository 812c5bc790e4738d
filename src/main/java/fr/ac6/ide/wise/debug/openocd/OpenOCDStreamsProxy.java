package fr.ac6.ide.wise.debug.openocd;

import org.eclipse.debug.core.model.IStreamMonitor;
import org.eclipse.debug.internal.core.StreamsProxy;

/**
 * Streams proxy that swaps the error and output stream monitors.
 */
public class OpenOCDStreamsProxy extends StreamsProxy {

    /**
     * Constructor
     * 
     * @param process
     *            The process whose streams are proxied.
     * @param encoding
     *            The stream encoding.
     */
    public OpenOCDStreamsProxy(Process process, String encoding) {
        super(process, encoding);
    }

    /**
     * @see org.eclipse.debug.internal.core.StreamsProxy#getErrorStreamMonitor().
     */
    @Override
    public IStreamMonitor getErrorStreamMonitor() {
        // Returns the superclass output monitor on purpose: callers asking for the error stream
        // get stdout, and vice versa, so the two streams appear swapped in the console.
        return super.getOutputStreamMonitor();
    }

    /**
     * @see org.eclipse.debug.internal.core.StreamsProxy#getOutputStreamMonitor().
     */
    @Override
    public IStreamMonitor getOutputStreamMonitor() {
        // Mirror of the swap above; both overrides must change together or one stream would be
        // shown twice.
        return super.getErrorStreamMonitor();
    }

}
