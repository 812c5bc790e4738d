package fr.ac6.ide.wise.core.target.parts;

import fr.ac6.ide.wise.core.target.ITarget;

import java.io.File;

import org.w3c.dom.Element;

/**
 * A target read from a definitions file.
 */
public class Target implements ITarget {

	private final Element element;

	private final File from;

	/**
	 * @param element
	 *            the element of the definitions file
	 * @param from
	 *            the definitions file
	 */
	public Target(Element element, File from) {
		this.element = element;
		this.from = from;
	}

	/**
	 * @return the value of an attribute of the definition, or null when absent or empty
	 */
	protected String get(String attribute) {
		String value = element.getAttribute(attribute).trim();
		return value.isEmpty() ? null : value;
	}

	@Override
	public String getName() {
		return get("name"); //$NON-NLS-1$
	}

	/**
	 * @return the definitions file
	 */
	public File from() {
		return from;
	}

	/**
	 * @return the name of the target this one belongs to: the SoC of a board, the series of a SoC
	 */
	public String getParent() {
		return get(element.getTagName().equals("board") ? "soc" : "series"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * @return the SVD file of this definition (a path relative to the definitions file's folder),
	 *         or null
	 */
	public ISvd getSvd() {
		String svd = get("svd"); //$NON-NLS-1$
		if (svd == null) {
			return null;
		}
		final String path = new File(from.getParentFile(), svd).getAbsolutePath();
		return new ISvd() {
			@Override
			public String getName() {
				return path;
			}
		};
	}
}
