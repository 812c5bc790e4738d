/*
 * Stand-in for Eclipse CDT: the Main tab of C/C++ launch configurations, with the project and the
 * program (C/C++ application) stored in CDT's launch attributes.
 */
package org.eclipse.cdt.launch.ui;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.model.ICProject;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;
import org.eclipse.ui.model.WorkbenchLabelProvider;

public class CMainTab2 extends AbstractLaunchConfigurationTab {

	private static final String PROJECT_ATTR = "org.eclipse.cdt.launch.PROJECT_ATTR"; //$NON-NLS-1$
	private static final String PROGRAM_ATTR = "org.eclipse.cdt.launch.PROGRAM_NAME"; //$NON-NLS-1$

	private Text fProjText;
	private Text fProgText;

	@Override
	public void createControl(Composite parent) {
		Composite comp = new Composite(parent, SWT.NONE);
		comp.setLayout(new GridLayout());
		setControl(comp);
		fProjText = createField(comp, "&Project:", this::chooseProject); //$NON-NLS-1$
		fProgText = createField(comp, "C/C++ &Application:", this::chooseProgram); //$NON-NLS-1$
	}

	private Text createField(Composite parent, String label, Runnable browse) {
		Group group = new Group(parent, SWT.NONE);
		group.setText(label);
		group.setLayout(new GridLayout(2, false));
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Text text = new Text(group, SWT.SINGLE | SWT.BORDER);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		text.addModifyListener(e -> updateLaunchConfigurationDialog());
		createPushButton(group, "&Browse...", null) //$NON-NLS-1$
				.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> browse.run()));
		return text;
	}

	private void chooseProject() {
		ElementListSelectionDialog dialog = new ElementListSelectionDialog(getShell(), new WorkbenchLabelProvider());
		dialog.setTitle("Project Selection"); //$NON-NLS-1$
		dialog.setMessage("Choose a project to constrain the search for a program:"); //$NON-NLS-1$
		dialog.setElements(ResourcesPlugin.getWorkspace().getRoot().getProjects());
		if (dialog.open() == ElementListSelectionDialog.OK) {
			fProjText.setText(((IProject) dialog.getFirstResult()).getName());
		}
	}

	/** Chooses the program file; a file inside the project is stored relative to it. */
	private void chooseProgram() {
		ICProject cproject = getCProject();
		FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
		if (cproject != null && cproject.getProject().getLocation() != null) {
			dialog.setFilterPath(cproject.getProject().getLocation().toOSString());
		}
		String file = dialog.open();
		if (file != null) {
			IPath path = new Path(file);
			if (cproject != null && cproject.getProject().getLocation() != null
					&& cproject.getProject().getLocation().isPrefixOf(path)) {
				path = path.makeRelativeTo(cproject.getProject().getLocation());
			}
			fProgText.setText(path.toOSString());
		}
	}

	/** The C/C++ project named in the project field, or null when it names no open project. */
	public ICProject getCProject() {
		if (fProjText == null || fProjText.isDisposed()) {
			return null;
		}
		String name = fProjText.getText().trim();
		if (!new Path(name).isValidSegment(name)) {
			return null;
		}
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		return project.isOpen() ? CoreModel.getDefault().create(project) : null;
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy config) {
		// Only the project of the selected resource is set; CDT's Main tab also fills in a default
		// program name and its other launch attributes.
		IResource resource = DebugUITools.getSelectedResource();
		if (resource != null && resource.getProject() != null) {
			config.setAttribute(PROJECT_ATTR, resource.getProject().getName());
		}
	}

	@Override
	public void initializeFrom(ILaunchConfiguration config) {
		try {
			fProjText.setText(config.getAttribute(PROJECT_ATTR, "")); //$NON-NLS-1$
			fProgText.setText(config.getAttribute(PROGRAM_ATTR, "")); //$NON-NLS-1$
		} catch (CoreException e) {
			setErrorMessage(e.getStatus().getMessage());
		}
	}

	@Override
	public void performApply(ILaunchConfigurationWorkingCopy config) {
		config.setAttribute(PROJECT_ATTR, fProjText.getText().trim());
		config.setAttribute(PROGRAM_ATTR, fProgText.getText().trim());
	}

	@Override
	public boolean isValid(ILaunchConfiguration config) {
		// Checks only for an open project and a non-empty program text, with one message for a
		// missing or closed project; CDT's Main tab also reports a program file that does not
		// exist.
		setErrorMessage(null);
		if (getCProject() == null) {
			setErrorMessage("Project not specified or not open"); //$NON-NLS-1$
		} else if (fProgText.getText().trim().isEmpty()) {
			setErrorMessage("Program not specified"); //$NON-NLS-1$
		}
		return getErrorMessage() == null;
	}

	@Override
	public String getName() {
		return "Main"; //$NON-NLS-1$
	}
}
