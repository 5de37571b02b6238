/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: writes a UIML
 * document as XML to a file.
 */
package com.soltano.dom.uiml.serializer;

import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.UIMLDocument;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class UIMLXMLSerializer {

	public UIMLXMLSerializer() throws ModelException {
	}

	/** Writes the document's XML (its toString()) to the file path, creating folders as needed. */
	public void serialize(UIMLDocument doc, String path) throws ModelException {
		try {
			File file = new File(path);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			Files.write(file.toPath(), doc.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException | RuntimeException e) {
			throw new ModelException("cannot write " + path + ": " + e.getMessage(), e);
		}
	}
}
