/*
 * Fills the launch configuration with the board, SoC, series and SVD names of the project's build
 * configuration, both when defaults are created and when the tab is applied. Both overrides call
 * ToolchainManager for the three names, store each non-null one, then resolve a target in a fixed
 * order: a known board, a board parsed from the project folder, an SoC matching the SoC name, then
 * an SoC matching the series name. The first target found gives the SVD whose name is stored. The
 * two methods differ only in how they find the project: setDefaults reads the project name
 * attribute, while performApply uses the tab's selected C project.
 */
package fr.ac6.ide.wise.debug.ui.tabs;

import fr.ac6.ide.wise.core.target.IBoard;
import fr.ac6.ide.wise.core.target.ITarget;
import fr.ac6.ide.wise.core.target.TargetManager;
import fr.ac6.ide.wise.core.target.parts.ISvd;
import fr.ac6.ide.wise.managedbuild.core.ToolchainManager;
import fr.ac6.ide.wise.parsers.TargetParser;

import java.io.File;
import java.io.IOException;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.cdt.core.model.ICProject;
import org.eclipse.cdt.launch.ui.CMainTab2;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.xml.sax.SAXException;

/**
 * The Class MainTab.
 */
public class MainTab extends CMainTab2 {

	/** The Constant TAB_ID. */
	public static final String TAB_ID = "fr.ac6.ide.wise.debug.ui.mainTab"; //$NON-NLS-1$

	/**
	 * Gets the id of the main tab.
	 *
	 * @return the id
	 */
	@Override
	public String getId() {
		return TAB_ID;
	}

	/**
	 * Sets the defaults.
	 *
	 * @param config
	 *            the config
	 */
	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy config) {
		// The inherited defaults run first, so the reads below see any attributes the superclass
		// has written.
		super.setDefaults(config);

		try {
			String projectName = config.getAttribute("org.eclipse.cdt.launch.PROJECT_ATTR", ""); //$NON-NLS-1$ //$NON-NLS-2$
			// With no project name there is nothing to resolve, so no board, SoC, series or SVD
			// attribute is written.
			if ((projectName != null) && !projectName.equals("")) { //$NON-NLS-1$
				IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
				if ((project != null) && project.exists()) {
					String configId = config.getAttribute("org.eclipse.cdt.launch.PROJECT_BUILD_CONFIG_ID_ATTR", //$NON-NLS-1$
							""); //$NON-NLS-1$
					// The empty default passes this check, so ToolchainManager is still asked with
					// an empty configuration id.
					if (configId != null) {
						// Board
						String selectedBoard = ToolchainManager.getBoardName(project, configId);
						if (selectedBoard != null) {
							config.setAttribute("fr.ac6.ide.wise.debug.BOARD", selectedBoard); //$NON-NLS-1$
						}
						// SoC
						String selectedSoC = ToolchainManager.getSocName(project, configId);
						if (selectedSoC != null) {
							config.setAttribute("fr.ac6.ide.wise.debug.SOC", selectedSoC); //$NON-NLS-1$
						}
						// Series
						String selectedSeries = ToolchainManager.getSeriesName(project, configId);
						if (selectedSeries != null) {
							config.setAttribute("fr.ac6.ide.wise.debug.SERIES", selectedSeries); //$NON-NLS-1$
						}

						// Update SVD only if a board / soc / series was properly selected
						ITarget selectedTarget = TargetManager.getDefault().getBoardFromName(selectedBoard);
						// Example: if the board name is unknown to TargetManager and absent from
						// the project's board files, the SoC name is tried next, then the series
						// name; the first non-null result wins.
						if (selectedTarget == null) {
							// Look in user-defined board in project
							try {
								Set<IBoard> projBoards = TargetParser.parseBoards(
										new File(project.getLocationURI()));
								for (IBoard currBoard : projBoards) {
									// A null board name never matches here, so the search falls
									// through to the SoC lookups.
									if (currBoard.getName().equals(selectedBoard)) {
										selectedTarget = currBoard;
										break;
									}
								}
							} catch (ParserConfigurationException | SAXException | IOException e) {
								// A board file that fails to parse is only logged, and resolution
								// goes on with the SoC and series names.
								e.printStackTrace();
							}
						}
						if (selectedTarget == null) {
							selectedTarget = TargetManager.getDefault().getSocFromName(selectedSoC);
						}
						if (selectedTarget == null) {
							selectedTarget = TargetManager.getDefault().getSocFromName(selectedSeries);
						}

						// SVD
						if (selectedTarget != null) {
							ISvd svd = TargetManager.getDefault().getSvd(selectedTarget);
							// The SVD attribute is written only when both a target and its SVD
							// exist; otherwise any earlier SVD value stays in the configuration.
							if (svd != null) {
								config.setAttribute("fr.ac6.ide.wise.debug.SVD", svd.getName()); //$NON-NLS-1$
							}
						}
					}
				}
			}
		} catch (CoreException | BuildException e) {
			// An exception stops the remaining steps, but attributes already set on the working
			// copy are kept.
			e.printStackTrace();
		}
	}

	/**
	 * Perform apply.
	 *
	 * @param config
	 *            the config
	 */
	@Override
	public void performApply(ILaunchConfigurationWorkingCopy config) {
		super.performApply(config);

		// If the project exists
		ICProject cProject = getCProject();
		// Here the project comes from the tab's selected C project rather than from the project
		// name attribute, so an unset or missing project skips all of the updates below.
		if ((cProject != null) && cProject.exists()) {
			try {
				IProject project = cProject.getProject();
				String configId = config.getAttribute("org.eclipse.cdt.launch.PROJECT_BUILD_CONFIG_ID_ATTR", //$NON-NLS-1$
						""); //$NON-NLS-1$
				if (configId != null) {
					// Board
					String selectedBoard = ToolchainManager.getBoardName(project, configId);
					if (selectedBoard != null) {
						config.setAttribute("fr.ac6.ide.wise.debug.BOARD", selectedBoard); //$NON-NLS-1$
					}
					// SoC
					String selectedSoC = ToolchainManager.getSocName(project, configId);
					if (selectedSoC != null) {
						config.setAttribute("fr.ac6.ide.wise.debug.SOC", selectedSoC); //$NON-NLS-1$
					}
					// Series
					String selectedSeries = ToolchainManager.getSeriesName(project, configId);
					if (selectedSeries != null) {
						config.setAttribute("fr.ac6.ide.wise.debug.SERIES", selectedSeries); //$NON-NLS-1$
					}

					// Update SVD only if a board / soc / series was properly selected
					ITarget selectedTarget = TargetManager.getDefault().getBoardFromName(selectedBoard);
					// The lookup order matches setDefaults: known board, project board files, SoC
					// name, then series name.
					if (selectedTarget == null) {
						// Look in user-defined board in project
						try {
							Set<IBoard> projBoards = TargetParser.parseBoards(
									new File(project.getLocationURI()));
							for (IBoard currBoard : projBoards) {
								if (currBoard.getName().equals(selectedBoard)) {
									selectedTarget = currBoard;
									break;
								}
							}
						} catch (ParserConfigurationException | SAXException | IOException e) {
							e.printStackTrace();
						}
					}
					if (selectedTarget == null) {
						selectedTarget = TargetManager.getDefault().getSocFromName(selectedSoC);
					}
					if (selectedTarget == null) {
						selectedTarget = TargetManager.getDefault().getSocFromName(selectedSeries);
					}

					// SVD
					if (selectedTarget != null) {
						ISvd svd = TargetManager.getDefault().getSvd(selectedTarget);
						if (svd != null) {
							config.setAttribute("fr.ac6.ide.wise.debug.SVD", svd.getName()); //$NON-NLS-1$
						}
					}
				}
			} catch (CoreException | BuildException e) {
				// As in setDefaults, a failure leaves any attributes already written in place.
				e.printStackTrace();
			}
		}
	}

}
