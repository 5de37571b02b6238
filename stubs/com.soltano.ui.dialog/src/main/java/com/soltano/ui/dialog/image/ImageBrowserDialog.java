/*
 * Replacement of the maker's dialog library, written from the project's callers: lets the user
 * pick an image, either one of the current project's resource folder or a file from disk, which is
 * copied into that folder. The chosen path is relative to the project (the renderer reads images
 * from there); without a project a file from disk keeps its absolute path.
 */
package com.soltano.ui.dialog.image;

import com.soltano.core.util.workbench.WorkbenchHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ImageBrowserDialog extends TitleAreaDialog {

	private static final List<String> EXTENSIONS = Arrays.asList("png", "gif", "jpg", "jpeg", "bmp"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

	private String path;
	private Text pathText;
	private org.eclipse.swt.widgets.List imageList;
	private final List<IFile> images = new ArrayList<IFile>();
	private IFolder folder;

	public ImageBrowserDialog(Shell parent, String initialPath) {
		super(parent);
		this.path = initialPath == null ? "" : initialPath; //$NON-NLS-1$
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	/** @return the chosen image path, as it was when OK was pressed */
	public String getPath() {
		return path;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Image"); //$NON-NLS-1$
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		setTitle("Choose an image"); //$NON-NLS-1$
		Composite body = new Composite(area, SWT.NONE);
		body.setLayout(new GridLayout(2, false));
		body.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		imageList = new org.eclipse.swt.widgets.List(body, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
		GridData listData = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		listData.heightHint = 200;
		listData.widthHint = 360;
		imageList.setLayoutData(listData);
		imageList.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				int index = imageList.getSelectionIndex();
				if (index >= 0)
					pathText.setText(images.get(index).getProjectRelativePath().toString());
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				okPressed();
			}
		});

		new Label(body, SWT.NONE).setText("Path:"); //$NON-NLS-1$
		pathText = new Text(body, SWT.BORDER);
		pathText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		pathText.setText(path);

		Button fromDisk = new Button(body, SWT.PUSH);
		fromDisk.setText("From disk..."); //$NON-NLS-1$
		fromDisk.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				chooseFromDisk();
			}
		});

		IProject project = WorkbenchHelper.getInstance().getCurrentProject();
		try {
			folder = project == null ? null : WorkbenchHelper.getInstance().getResourceFolder(project);
			if (folder != null && folder.exists())
				collect(folder);
			setMessage(project == null ? "No project is open: choose an image from disk." //$NON-NLS-1$
					: "Choose an image of the project, or one from disk to copy into it."); //$NON-NLS-1$
		} catch (CoreException e) {
			setErrorMessage(e.getMessage());
		}
		return area;
	}

	private void collect(IContainer container) throws CoreException {
		for (IResource member : container.members()) {
			if (member instanceof IContainer) {
				collect((IContainer) member);
			} else if (member instanceof IFile && member.getFileExtension() != null
					&& EXTENSIONS.contains(member.getFileExtension().toLowerCase())) {
				images.add((IFile) member);
				imageList.add(member.getProjectRelativePath().toString());
				if (member.getProjectRelativePath().toString().equals(path))
					imageList.select(imageList.getItemCount() - 1);
			}
		}
	}

	/** Copies the chosen file into the resource folder (keeping one already there) and selects it. */
	private void chooseFromDisk() {
		FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
		dialog.setFilterExtensions(new String[] { "*.png;*.gif;*.jpg;*.jpeg;*.bmp", "*.*" }); //$NON-NLS-1$ //$NON-NLS-2$
		String chosen = dialog.open();
		if (chosen == null)
			return;
		if (folder == null) {
			pathText.setText(chosen);
			return;
		}
		IFile file = folder.getFile(new File(chosen).getName());
		try (InputStream in = new FileInputStream(chosen)) {
			if (!folder.exists())
				folder.create(true, true, null);
			if (!file.exists()) {
				file.create(in, true, null);
				images.add(file);
				imageList.add(file.getProjectRelativePath().toString());
			}
			pathText.setText(file.getProjectRelativePath().toString());
			setErrorMessage(null);
		} catch (CoreException | IOException e) {
			setErrorMessage(e.getMessage());
		}
	}

	@Override
	protected void okPressed() {
		path = pathText.getText().trim();
		super.okPressed();
	}
}
