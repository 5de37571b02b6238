/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: a UIML project,
 * described by its project file (<project id base><document name path/>...</project>, paths
 * relative to the project folder): base vocabulary, resolver, and its documents by name.
 */
package com.soltano.dom.uiml.impl;

import com.soltano.dom.IDocument;
import com.soltano.dom.IResolver;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.dom.uiml.UIMLProject;
import com.soltano.dom.uiml.parser.UIMLParser;

import java.io.File;
import java.net.URI;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class UIMLProjectImpl implements UIMLProject {

	/** Vocabulary base of a project that names none. */
	private static final String DEFAULT_BASE = "Generic_1.3_Soltano_1.0";

	private final String path;
	private String id;
	private String base = DEFAULT_BASE;
	private final Map<String, String> paths = new LinkedHashMap<String, String>();
	private final Map<String, UIMLDocument> documents = new HashMap<String, UIMLDocument>();

	/** The project of that project file (read when it exists) and name. */
	public UIMLProjectImpl(String projectFilePath, String projectName) throws ModelException {
		this.path = projectFilePath;
		this.id = projectName;
		File file = new File(projectFilePath);
		if (file.isFile()) {
			try {
				Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
				if (root.hasAttribute("base")) {
					base = root.getAttribute("base");
				}
				NodeList docs = root.getElementsByTagName("document");
				for (int i = 0; i < docs.getLength(); i++) {
					Element doc = (Element) docs.item(i);
					paths.put(doc.getAttribute("name"), new File(folder(), doc.getAttribute("path")).getPath());
				}
			} catch (Exception e) {
				throw new ModelException("cannot read " + projectFilePath + ": " + e.getMessage(), e);
			}
		}
	}

	private File folder() {
		return new File(path).getAbsoluteFile().getParentFile();
	}

	/**
	 * A new empty document of this project; location is a file: URI or path of its folder (or of
	 * the file itself, ending in .uiml), relative ones counting from the project folder.
	 */
	public UIMLDocument generateDocument(String name, String location) throws ModelException {
		File file;
		try {
			file = location.startsWith("file:") ? new File(new URI(location)) : new File(location);
		} catch (Exception e) {
			throw new ModelException("bad location " + location, e);
		}
		if (!file.isAbsolute()) {
			file = new File(folder(), location);
		}
		if (!file.getName().endsWith("uiml")) {
			file = new File(file, name + ".uiml");
		}
		UIMLDocumentImpl doc = new UIMLDocumentImpl(file.getPath());
		doc.setProject(this);
		paths.put(name, file.getPath());
		documents.put(name, doc);
		return doc;
	}

	/** The document of that name, read from its file on first use; null if the project has none. */
	public IDocument getDocument(String name) throws ModelException {
		UIMLDocument doc = documents.get(name);
		if (doc == null && paths.containsKey(name) && new File(paths.get(name)).isFile()) {
			doc = (UIMLDocument) new UIMLParser().parse(paths.get(name), null, null);
			doc.setProject(this);
			documents.put(name, doc);
		}
		return doc;
	}

	/** Writes the project file. */
	public void close() throws ModelException {
		try {
			Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = xml.createElement("project");
			root.setAttribute("id", id);
			root.setAttribute("base", base);
			xml.appendChild(root);
			for (Map.Entry<String, String> entry : paths.entrySet()) {
				Element doc = xml.createElement("document");
				doc.setAttribute("name", entry.getKey());
				doc.setAttribute("path", folder().toPath().relativize(new File(entry.getValue()).toPath()).toString());
				root.appendChild(doc);
			}
			folder().mkdirs();
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(new DOMSource(xml), new StreamResult(new File(path)));
		} catch (Exception e) {
			throw new ModelException("cannot write " + path + ": " + e.getMessage(), e);
		}
	}

	public String getBase() {
		return base;
	}

	public void setBase(String base) {
		this.base = base;
	}

	public String getId() {
		return id;
	}

	public String getPath() {
		return path;
	}

	/** Resolves references relative to the project folder; URLs and absolute paths stay. */
	public IResolver getResolver() {
		return new IResolver() {
			public String resolve(String reference) {
				boolean relative = !reference.matches("[A-Za-z][A-Za-z0-9+.-]+:.*") && !new File(reference).isAbsolute();
				return relative ? new File(folder(), reference).toURI().toString() : reference;
			}
		};
	}
}
