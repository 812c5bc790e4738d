package fr.ac6.ide.wise.core.target.parts;

import fr.ac6.ide.wise.core.target.ISeries;

import java.io.File;

import org.w3c.dom.Element;

/**
 * A series read from a definitions file.
 */
public class Series extends Target implements ISeries {

	public Series(Element element, File from) {
		super(element, from);
	}

	@Override
	public String getId() {
		return get("id"); //$NON-NLS-1$
	}

	@Override
	public String getOpenocd() {
		return get("openocd"); //$NON-NLS-1$
	}
}
