package com.soltano.udt;

import com.soltano.dom.uiml.Interface;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Structure;
import com.soltano.dom.uiml.UIML;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.dom.uiml.UIMLElementFactory;
import com.soltano.dom.uiml.UIMLProject;
import com.soltano.dom.uiml.impl.UIMLProjectImpl;

import java.io.File;
import java.nio.file.Files;

/**
 * A project in a temporary folder with one document of the generic vocabulary holding a screen (a
 * top container in the interface's structure), for the tests.
 */
public class Screen {

	public final UIMLProject project;
	public final UIMLDocument document;
	public final Structure structure;
	public final Part top;

	public Screen() throws Exception {
		File folder = Files.createTempDirectory("udt").toFile();
		project = new UIMLProjectImpl(new File(folder, "project.xml").getPath(), "test");
		document = project.generateDocument("main", folder.toURI().toString());
		UIML uiml = UIMLElementFactory.createUIML(document);
		UIMLElementFactory.createPresentation(UIMLElementFactory.createPeers(uiml)).setBase(
				"Generic_1.3_Soltano_1.0");
		Interface iface = UIMLElementFactory.createInterface(uiml);
		structure = UIMLElementFactory.createStructure(iface);
		top = part(structure, "G:TopContainer");
	}

	/** A new part of that class under parent. */
	public Part part(UIMLElement parent, String partClass) throws Exception {
		Part part = UIMLElementFactory.createPart(parent);
		part.setPartClass(partClass);
		return part;
	}

	/** The value of the part's property, null when it has none. */
	public static Object value(Part part, String name) throws Exception {
		return part.getProperty(name) == null ? null : part.getProperty(name).getValue();
	}
}
