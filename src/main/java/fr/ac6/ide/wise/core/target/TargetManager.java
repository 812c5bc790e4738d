package fr.ac6.ide.wise.core.target;

import fr.ac6.ide.wise.core.target.parts.ISvd;
import fr.ac6.ide.wise.core.target.parts.Target;
import fr.ac6.ide.wise.core.target.svd.IDevice;
import fr.ac6.ide.wise.core.target.svd.SVDEmptyElementException;
import fr.ac6.ide.wise.debug.WiSEDebugPlugin;
import fr.ac6.ide.wise.parsers.SVDParser;
import fr.ac6.ide.wise.parsers.TargetParser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.runtime.FileLocator;
import org.osgi.framework.FrameworkUtil;
import org.xml.sax.SAXException;

/**
 * The target database: the series, SoCs and boards defined in the bundle's
 * resources/targets/targets.xml.
 */
public class TargetManager {

	/**
	 * The folder of the bundle holding the definitions file and the SVD files
	 */
	private static final String TARGETS_FOLDER = "resources/targets"; //$NON-NLS-1$

	private static final String TARGETS_FILE = "targets.xml"; //$NON-NLS-1$

	private static TargetManager instance;

	private List<Target> targets = new ArrayList<Target>();

	private TargetManager() {
		try {
			File folder = new File(FileLocator
					.toFileURL(FrameworkUtil.getBundle(TargetManager.class).getEntry(TARGETS_FOLDER)).getPath());
			targets = TargetParser.parse(new File(folder, TARGETS_FILE));
		} catch (ParserConfigurationException | SAXException | IOException e) {
			WiSEDebugPlugin.log("Cannot read the target definitions", e); //$NON-NLS-1$
		}
	}

	/**
	 * @return the target database
	 */
	public static synchronized TargetManager getDefault() {
		if (instance == null) {
			instance = new TargetManager();
		}
		return instance;
	}

	/**
	 * @return the target of the given type whose name matches (ignoring case), or null
	 */
	private <T extends ITarget> T find(Class<T> type, String name) {
		for (Target target : targets) {
			if (type.isInstance(target) && (name != null) && name.equalsIgnoreCase(target.getName())) {
				return type.cast(target);
			}
		}
		return null;
	}

	public ISeries getSeriesFromName(String name) {
		return find(ISeries.class, name);
	}

	public ISoc getSocFromName(String name) {
		return find(ISoc.class, name);
	}

	public IBoard getBoardFromName(String name) {
		return find(IBoard.class, name);
	}

	/**
	 * Get the SVD file of a target: its own, else the one of its SoC (board) or series (SoC).
	 *
	 * @param target
	 *            a target of the database or a board of a project
	 * @return the SVD file, or null
	 */
	public ISvd getSvd(ITarget target) {
		while (target instanceof Target) {
			ISvd svd = ((Target) target).getSvd();
			if (svd != null) {
				return svd;
			}
			String parent = ((Target) target).getParent();
			target = (target instanceof IBoard) ? getSocFromName(parent)
					: (target instanceof ISoc) ? getSeriesFromName(parent) : null;
		}
		return null;
	}

	/**
	 * @return the folder of the definitions file of a series
	 */
	public static File getTargetSourceFolder(ISeries series) {
		return series.from().getParentFile();
	}

	/**
	 * Parse an SVD file.
	 *
	 * @param svdFilename
	 *            the path of the SVD file
	 * @return the device it describes
	 */
	public static IDevice getDevice(String svdFilename)
			throws ParserConfigurationException, SAXException, IOException, SVDEmptyElementException {
		return SVDParser.parse(new File(svdFilename));
	}
}
