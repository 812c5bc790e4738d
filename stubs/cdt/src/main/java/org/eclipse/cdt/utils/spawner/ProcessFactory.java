/* Stand-in for Eclipse CDT: starts native processes (plain java.lang.Runtime here). */
package org.eclipse.cdt.utils.spawner;

import java.io.IOException;

public class ProcessFactory {

	private static final ProcessFactory INSTANCE = new ProcessFactory();

	public static ProcessFactory getFactory() {
		return INSTANCE;
	}

	public Process exec(String[] cmdarray, String[] envp) throws IOException {
		return Runtime.getRuntime().exec(cmdarray, envp);
	}
}
