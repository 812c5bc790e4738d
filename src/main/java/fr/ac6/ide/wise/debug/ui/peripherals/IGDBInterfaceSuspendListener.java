package fr.ac6.ide.wise.debug.ui.peripherals;

/**
 * Listener on suspend event
 */
public interface IGDBInterfaceSuspendListener {
	
	/**
	 * Called each time the debug session suspends
	 */
	void gdbSuspendListener();
}
