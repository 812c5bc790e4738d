/*
 * Routes the UI reset command to whatever IResetHandler the selected debug context adapts to.
 */
package fr.ac6.ide.wise.debug.commands;

import org.eclipse.debug.ui.actions.DebugCommandHandler;

public class ResetHandler extends DebugCommandHandler {
    @Override
    protected Class<IResetHandler> getCommandType() {
          return IResetHandler.class;
    }
}
