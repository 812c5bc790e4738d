package fr.ac6.ide.wise.parsers;

import fr.ac6.ide.wise.core.target.IBoard;
import fr.ac6.ide.wise.core.target.parts.Board;
import fr.ac6.ide.wise.core.target.parts.Series;
import fr.ac6.ide.wise.core.target.parts.Soc;
import fr.ac6.ide.wise.core.target.parts.Target;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Reads target definitions files: a &lt;targets&gt; root holding &lt;series name id openocd&gt;,
 * &lt;soc name series workAreaSize svd&gt; and &lt;board name soc probe svd&gt; elements, SVD paths
 * relative to the file's folder.
 */
public class TargetParser {

	/**
	 * The file of a project's folder that defines the user's boards
	 */
	private static final String PROJECT_BOARDS_FILE = "boards.xml"; //$NON-NLS-1$

	/**
	 * Read the series, SoCs and boards of a definitions file.
	 *
	 * @param file
	 *            the definitions file
	 * @return the targets, in file order
	 */
	public static List<Target> parse(File file) throws ParserConfigurationException, SAXException, IOException {
		List<Target> targets = new ArrayList<Target>();
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				Element e = (Element) n;
				switch (e.getTagName()) {
				case "series": //$NON-NLS-1$
					targets.add(new Series(e, file));
					break;
				case "soc": //$NON-NLS-1$
					targets.add(new Soc(e, file));
					break;
				case "board": //$NON-NLS-1$
					targets.add(new Board(e, file));
					break;
				default:
					break;
				}
			}
		}
		return targets;
	}

	/**
	 * Read the boards the user defined in a project's folder (file boards.xml).
	 *
	 * @param projectFolder
	 *            the project's folder
	 * @return the boards, empty when the project defines none
	 */
	public static Set<IBoard> parseBoards(File projectFolder)
			throws ParserConfigurationException, SAXException, IOException {
		Set<IBoard> boards = new LinkedHashSet<IBoard>();
		File file = new File(projectFolder, PROJECT_BOARDS_FILE);
		if (file.isFile()) {
			for (Target target : parse(file)) {
				if (target instanceof IBoard) {
					boards.add((IBoard) target);
				}
			}
		}
		return boards;
	}
}
