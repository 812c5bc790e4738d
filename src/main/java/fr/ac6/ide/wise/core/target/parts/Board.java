package fr.ac6.ide.wise.core.target.parts;

import fr.ac6.ide.wise.core.target.IBoard;

import java.io.File;

import org.w3c.dom.Element;

/**
 * A board read from a definitions file.
 */
public class Board extends Target implements IBoard {

	public Board(Element element, File from) {
		super(element, from);
	}

	@Override
	public String getProbe() {
		return get("probe"); //$NON-NLS-1$
	}
}
