package fr.ac6.ide.wise.debug.ui.peripherals;

/**
 * Listener on terminate event
 */
public interface IGDBInterfaceTerminateListener {
	
	/**
	 * Called when terminate is called on GDBInterface
	 */
	void gdbTerminateListener();
}
