/* Stand-in for Eclipse CDT: marks a type or member as safe to use from any thread. */
package org.eclipse.cdt.dsf.concurrent;

import java.lang.annotation.Documented;

@Documented
public @interface ThreadSafe {
}
