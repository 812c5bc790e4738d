package fr.ac6.ide.wise.debug.service;

import org.eclipse.cdt.dsf.service.IDsfService;

/**
 * Service of a debug session that runs the GDB server (or the programmer) of the launch.
 */
public interface IGdbServerBackend extends IDsfService {

	/**
	 * Returns the process of the server, shown as its console, or <code>null</code> when it could
	 * not be started.
	 */
	Process getServerProcess();
}
