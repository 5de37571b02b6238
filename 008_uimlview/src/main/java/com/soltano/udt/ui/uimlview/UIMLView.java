package com.soltano.udt.ui.uimlview;

import com.soltano.core.util.SoltanoLogger;
import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.dom.uiml.UIMLProject;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.part.ViewPart;

/**
 * A view for displaying the contents of the UIML Projects master UIML document
 * 
 */
public class UIMLView extends ViewPart {

	private static final String VIEW_DESCRIPTION = "UIML Document Contents for: ";
	private StyledText uimlText;

	@Override
	public void createPartControl(Composite parent) {

		GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		uimlText = new StyledText(parent, SWT.V_SCROLL | SWT.H_SCROLL);
		updateUIMLView();
		uimlText.setLayoutData(layoutData);
		uimlText.setEditable(false);
		uimlText.setBackground(Display.getCurrent().getSystemColor(
				SWT.COLOR_WIDGET_BACKGROUND));
	}

	/**
	 * Displays the contents of the current UIML Projects master UIML document.
	 * 
	 */
	private void updateUIMLView() {
		try {
			// retrieve the UIML project contents
			WorkbenchHelper helper = WorkbenchHelper.getInstance();
			UIMLProject project = helper.getCurrentUIMLProject();
			IProject currentProj = helper.getCurrentProject();
			// Without a UIML project, the previous text and title stay as they were.
			if (project == null) {
				return;
			}
			Object masterDoc = helper.getMasterDocument(currentProj);
			String docText = clean(masterDoc.toString());
			docText = indent(docText);
			uimlText.setText(docText);
			uimlText.redraw();
			uimlText.update();

			// update the view's title
			String projName = currentProj.getName();
			setContentDescription(VIEW_DESCRIPTION + projName);

		} catch (Exception e) {
			SoltanoLogger.error("com.soltano.udt.ui.uimlview",
					"Problem occurred while attempting to display UIML view.",
					e);
		}
	}

	/**
	 * Trims every line of the supplied string and drops empty lines
	 * 
	 * @param docText
	 *            the document text to clean
	 * @return the cleaned xml string, one trimmed line per row
	 */
	private String clean(String docText) {
		String[] lines = docText.split("(\n)|(\r\n)");
		StringBuilder docBuffer = new StringBuilder("");
		for (String line : lines) {
			String l = line.trim();
			if (l.equals("")) {
				continue;
			}
			docBuffer.append(l);
			docBuffer.append("\n");
		}
		return docBuffer.toString();
	}

	/**
	 * Indents a XML document.
	 * 
	 * @param xmlText
	 *            the document to indent
	 * @return the indented xml string
	 */
	public String indent(String xmlText) {
		// Splitting drops each "<", so it is put back before every non-empty token; text starting
		// with "<" yields an empty first token.
		String[] tokens = xmlText.split("<");
		StringBuilder r = new StringBuilder("");
		int depth = 0;
		boolean newLine = false;
		for (String t : tokens) {
			// A closing tag lowers depth before tabs are written, so it lines up with its opening
			// tag.
			if (t.startsWith("/")) {
				depth--;
			}
			if (newLine) {
				for (int i = 0; i < depth; i++) {
					r.append("\t");
				}
			}
			if (!t.equals("")) {
				r.append("<");
			}
			r.append(t);
			if (!(t.startsWith("/") || t.startsWith("?")) && !t.equals("")) {
				depth++;
			}
			// Self-closing tags, CDATA, comments and declarations undo the increment just made. The
			// trim is needed because each token still ends with "\n".
			if (t.trim().endsWith("/>") || t.startsWith("!")) {
				depth--;
			}
			// Tabs are written only when the previous token ended a row.
			newLine = t.endsWith("\n") ? true : false;
			if (depth < 0) {
				depth = 0;
			}
		}
		return r.toString();
	}

	@Override
	public void setFocus() {
		// Refreshes on every focus, so the text follows the current project.
		updateUIMLView();
	}
}
