/*
 * Abstract link to a debug session that reads and writes target memory of a given size at an
 * address, and lets callers register listeners for session start, suspend and termination.
 */
package fr.ac6.ide.wise.debug.ui.peripherals;

public abstract class GDBInterface {
	public abstract boolean hasActiveDebugSession();
	
	public abstract long readMemory(long address, int size);

	public abstract int writeMemory(long address, long value, int size);
	
	public abstract void dispose();
	
	public abstract void addCreateListener(IGDBInterfaceCreateListener listener);

	public abstract void addSuspendListener(IGDBInterfaceSuspendListener listener);
	
	public abstract void addTerminateListener(IGDBInterfaceTerminateListener listener);	
}
