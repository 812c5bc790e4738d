package fr.ac6.ide.wise.core.target.parts;

import fr.ac6.ide.wise.core.target.ISoc;

import java.io.File;

import org.w3c.dom.Element;

/**
 * A SoC read from a definitions file.
 */
public class Soc extends Target implements ISoc {

	public Soc(Element element, File from) {
		super(element, from);
	}

	@Override
	public String getWorkAreaSize() {
		return get("workAreaSize"); //$NON-NLS-1$
	}
}
