/* Stand-in for Eclipse CDT: marks a member that any thread but the named DSF executor may call. */
package org.eclipse.cdt.dsf.concurrent;

import java.lang.annotation.Documented;

@Documented
public @interface ThreadSafeAndProhibitedFromDsfExecutor {
	String value();
}
