package fr.ac6.ide.wise.debug.tests;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IStartup;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.osgi.framework.Bundle;

/**
 * Runs every *Test class of the test fragment once the workbench has started, prints
 * "N passed, N failed" and ends the program with 0 when nothing failed.
 */
public class TestRunner implements IStartup {

	@Override
	public void earlyStartup() {
		int status = 1;
		try {
			Bundle fragment = Platform.getBundle("fr.ac6.ide.wise.debug.tests"); //$NON-NLS-1$
			List<Class<?>> classes = new ArrayList<>();
			Enumeration<URL> entries = fragment.findEntries("/fr", "*Test.class", true); //$NON-NLS-1$ //$NON-NLS-2$
			for (URL entry : Collections.list(entries)) {
				String name = entry.getPath().substring(1).replace(".class", "").replace('/', '.'); //$NON-NLS-1$ //$NON-NLS-2$
				classes.add(Platform.getBundle("fr.ac6.ide.wise.debug").loadClass(name)); //$NON-NLS-1$
			}
			String only = System.getProperty("tests.only"); //$NON-NLS-1$
			classes.removeIf(c -> only != null && !c.getSimpleName().matches(only));
			Result result = new JUnitCore().run(classes.toArray(new Class<?>[0]));
			for (Failure failure : result.getFailures()) {
				System.out.println("FAILED " + failure.getTestHeader() + ": " + failure.getTrace()); //$NON-NLS-1$ //$NON-NLS-2$
			}
			int failed = result.getFailureCount();
			System.out.println((result.getRunCount() - failed) + " passed, " + failed + " failed"); //$NON-NLS-1$ //$NON-NLS-2$
			status = failed == 0 && result.getRunCount() > 0 ? 0 : 1;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		System.out.flush();
		Runtime.getRuntime().halt(status);
	}
}
