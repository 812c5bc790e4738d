package fr.ac6.ide.wise.debug.ui.peripherals;

/**
 * Listener on create event
 */
public interface IGDBInterfaceCreateListener {
	
	/**
	 * Called when a debug session starts, and again when its services are up (its first suspend)
	 */
	void gdbCreateListener();
}
