package fr.ac6.ide.wise.debug.ui.peripherals;

/**
 * Listener on terminate event
 */
public interface IGDBInterfaceTerminateListener {
	
	/**
	 * Called when the debug session ends
	 */
	void gdbTerminateListener();
}
