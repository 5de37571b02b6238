package com.soltano.udt.ui.wizard.restore;

import com.soltano.core.util.workbench.DocHelper;
import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.dom.uiml.UIMLDocument;

import java.sql.Date;
import java.text.DateFormat;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * <code>BackupLabelProvider</code> is responsible for parsing and 
 * displaying file labels in a <code>CheckboxTableViewer</code>.  It
 * displays information in two columns:  the file's type
 * (master project document or style alias) and date modified.
 * Uses <code>DocHelper</code> to retrieve document information.
 *
 */
public class BackupLabelProvider extends LabelProvider implements
		ITableLabelProvider {
	
	/** Master component description */
	public static final String MASTER_DESCRIPTION = "Main project file (screens)";

	/**
	 * Returns <code>null</code> for now.
	 * @param element the resource
	 * @param columnIndex the column index
	 */
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}
	
	/**
	 * Returns the label text for the columns in the backup viewer
	 * (type and date).  Uses <code>DocHelper</code>
	 * to interpret document data. 
	 * @param element the resource
	 * @param columnIndex the column index
	 */
	public String getColumnText(Object element, int columnIndex) {
		WorkbenchHelper workbenchHelper = WorkbenchHelper.getInstance();
		DocHelper docHelper = workbenchHelper.getDocHelper();
		IResource res = (IResource) element;
		IProject project = workbenchHelper.getCurrentProject();
		// The resource is looked up again as a file at the same project-relative path in the
		// current project, and that file's document is read.
		IPath relative = res.getProjectRelativePath();
		IFile file = project.getFile(relative);
		UIMLDocument resource = docHelper.getDocument(file);
		String extension = relative.getFileExtension();
		// Column 0 holds only the checkbox and gets no text. Column 1 shows the type and column 2
		// the date, matching the table's three columns.
		if(columnIndex == 1) {
			// Only these two extensions get a type label. Any other file, or one with no
			// extension, shows an empty type cell.
			if (extension != null && extension.equals("uiml")) {
				return MASTER_DESCRIPTION;
			} else if (extension!= null && extension.equals("suiml")) {
				return docHelper.getStylePart(resource).getAlias();
			}
		} else if(columnIndex == 2) {
			// The local time stamp is in milliseconds since the epoch. java.sql.Date is a
			// java.util.Date, so the formatter still prints both date and time in the default
			// locale's style.
			long time = res.getLocalTimeStamp();
			Date date = new Date(time);
			return DateFormat.getDateTimeInstance().format(date);
		}
		return null;
	}
}
