/*
 * Builds palette objects for composites stored in a repository: each request parses the UIML file
 * at the location with the repository's resolver, takes the first template's child part, and wraps
 * it in a CloneablePart. Unlike its parent it caches nothing, reloading on every call, and it tags
 * the part with an origin instead of an alias.
 */
package com.soltano.udt.palette.factory;

import com.soltano.dom.IParser;
import com.soltano.dom.IResolver;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Template;
import com.soltano.dom.uiml.UIML;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.dom.uiml.parser.UIMLParser;
import com.soltano.udt.palette.resource.RepositoryManager;
import com.soltano.udt.palette.tool.CloneablePart;

import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

public class CompositeCreationFactory extends UIMLCreationFactory {
	public CompositeCreationFactory(URL location, String label) {
		super(location, label);
	}

	public Object getNewObject() {
		Part template = null;
		try {
			// A failed load leaves template null, so after the warning the returned CloneablePart
			// wraps null.
			template = (Part) loadTemplate();
		}
		catch (Exception e) {
			MessageDialog.openWarning(PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getShell(),
					"Composite Not Found",
					"The composite referenced by \""
							+ label
							+ "\" was not accessible.  The composite may have been deleted or the host repository may be unavailable.");
		}

		return new CloneablePart(template);
	}

	public UIMLElement loadTemplate() throws ModelException, IOException {
		IResolver resolver = RepositoryManager.getInstance().getRepositoryInterface().getResolver();
		// The resolved URL replaces the field, so later calls and the origin string below use the
		// resolved form.
		location = FileLocator.resolve(location);
		String filename = location.toString();

		// attempts to read file
		IParser parser = new UIMLParser();
		UIMLDocument doc = (UIMLDocument) parser.parse(filename, resolver, null);

		Part templateRoot = null;
		if (doc != null) {
			UIML uiml = doc.getUIML();
			if (uiml != null) {
				Template tmpl = uiml.getTemplate(0);
				if (tmpl != null) {
					templateRoot = (Part)tmpl.getChild();
					String tmplID = tmpl.getId();
					// Origin is the resolved location, a hash and the template id; location L with
					// template id T gives L#T.
					templateRoot.setOrigin(location + "#" + tmplID);
					return templateRoot;
				}
				else
					return null;
			}
			else {
				return null;
			}
		}
		else {
			return null;
		}

	}
}
