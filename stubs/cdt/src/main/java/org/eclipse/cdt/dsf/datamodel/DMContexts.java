/* Stand-in for Eclipse CDT: searches a context and its ancestors. */
package org.eclipse.cdt.dsf.datamodel;

public class DMContexts {

	/** The context itself or the first of its ancestors (breadth first) of the given type, or null. */
	@SuppressWarnings("unchecked")
	public static <V extends IDMContext> V getAncestorOfType(IDMContext ctx, Class<V> ancestorType) {
		java.util.ArrayDeque<IDMContext> queue = new java.util.ArrayDeque<>();
		if (ctx != null) {
			queue.add(ctx);
		}
		while (!queue.isEmpty()) {
			IDMContext c = queue.poll();
			if (ancestorType.isInstance(c)) {
				return (V) c;
			}
			queue.addAll(java.util.Arrays.asList(c.getParents()));
		}
		return null;
	}
}
