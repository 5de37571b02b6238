/*
 * Palette creation factory for parts defined in a UIML template file. The first successful
 * getNewObject call parses the file through the current project's resolver, keeps the first
 * template's child part and sets the label as its alias; every call then wraps that cached part in
 * a new CloneablePart. Changing the project drops the cache, so the next request reparses with the
 * new resolver.
 */
package com.soltano.udt.palette.factory;

import com.soltano.dom.IParser;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Template;
import com.soltano.dom.uiml.UIML;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.dom.uiml.UIMLProject;
import com.soltano.dom.uiml.parser.UIMLParser;
import com.soltano.udt.palette.tool.CloneablePart;

import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.gef.requests.CreationFactory;

public class UIMLCreationFactory implements CreationFactory {
	protected URL location = null;
	protected UIMLProject project = null;
	protected Part part = null;
	protected String label = null;

	public UIMLCreationFactory(URL l, String label) {
		location = l;
		this.label = label;
	}

	public UIMLCreationFactory(URL l) {
		location = l;
	}

	public URL getLocation() {
		return location;
	}

	public void setLocation(URL template) {
		location = template;
	}

	public Object getNewObject() {
		// The cache stays null when loading throws or finds no template, so such a load is retried
		// on every request.
		if (part == null) {
			try {
				part = (Part) loadTemplate();
				if (label != null) {
					part.setAlias(label);
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		return new CloneablePart(part);
	}

	public void setProject(UIMLProject p) {
		if (project != p) {
			project = p;
			part = null;
		}
	}

	public Object getObjectType() {
		return CloneablePart.class;
	}

	public UIMLElement loadTemplate() throws ModelException, IOException {
		// The resolved URL is stored back into location, so getLocation returns the resolved form
		// after a load.
		location = FileLocator.resolve(location);
		String filename = location.toString();

		// attempts to read file
		IParser parser = new UIMLParser();
		// setProject must have been called first; with no project this line throws, and
		// getNewObject catches and prints that.
		UIMLDocument doc = (UIMLDocument) parser.parse(filename, project
				.getResolver(), null);

		if (doc != null) {
			UIML uiml = doc.getUIML();
			if (uiml != null) {
				Template tmpl = uiml.getTemplate(0);
				if (tmpl != null)
					return (Part) tmpl.getChild();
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
