/*
 * Replacement of the maker's dialog library, written from the project's callers: a part browser
 * on the document's data parts.
 */
package com.soltano.ui.dialog.partidbrowser;

import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Data;
import com.soltano.dom.uiml.UIML;

import java.util.Collections;

import org.eclipse.swt.widgets.Shell;

public class DataPartIdBrowser extends PartIdBrowser {

	public DataPartIdBrowser(Shell parent, String currentPartId, UIML uiml) {
		super(parent, currentPartId, uiml, false);
	}

	@Override
	protected Object getInput() {
		try {
			Data data = uiml == null ? null : uiml.getActiveData();
			if (data == null)
				setErrorMessage("The document has no data."); //$NON-NLS-1$
			return data == null ? Collections.emptyList() : data;
		} catch (ModelException e) {
			setErrorMessage(e.getMessage());
			return Collections.emptyList();
		}
	}
}
