/* Stand-in for Eclipse CDT: a command control that sends MI commands made by its command factory. */
package org.eclipse.cdt.dsf.mi.service;

import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.mi.service.command.CommandFactory;

public interface IMICommandControl extends ICommandControlService {

	CommandFactory getCommandFactory();
}
