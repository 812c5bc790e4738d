package fr.ac6.ide.wise.debug.commands;

import org.eclipse.debug.core.commands.IDebugCommandHandler;

/**
 * Debugger interface for IResetHandler, to be implemented by a DSF handler.
 */
public interface IResetHandler extends IDebugCommandHandler {}
