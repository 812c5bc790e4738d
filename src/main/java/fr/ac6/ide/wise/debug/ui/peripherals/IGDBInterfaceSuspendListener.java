package fr.ac6.ide.wise.debug.ui.peripherals;

/**
 * Listener on suspend event
 */
public interface IGDBInterfaceSuspendListener {
	
	/**
	 * Called when suspend is called on GDBInterface
	 */
	void gdbSuspendListener();
}
