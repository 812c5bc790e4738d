package fr.ac6.ide.wise.debug.ui.peripherals;

/**
 * Listener on create event
 */
public interface IGDBInterfaceCreateListener {
	
	/**
	 * Called when create is called on GDBInterface
	 */
	void gdbCreateListener();
}
