/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: reads a UIML
 * (.uiml/.tuiml) document from a URL, a file path or a stream into a UIMLDocumentImpl.
 */
package com.soltano.dom.uiml.parser;

import com.soltano.dom.IDocument;
import com.soltano.dom.IParser;
import com.soltano.dom.IResolver;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.impl.UIMLDocumentImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;

public class UIMLParser implements IParser {

	public UIMLParser() {
	}

	/** Reads the document at url (a URL, or a file path), resolved by resolver when given. */
	public IDocument parse(String url, IResolver resolver, Object unused) throws ModelException {
		String resolved = resolver != null ? resolver.resolve(url) : url;
		boolean isURL = resolved.matches("[A-Za-z][A-Za-z0-9+.-]+:.*");
		String path = resolved;
		try {
			if (resolved.startsWith("file:")) {
				path = new File(new URI(resolved.replace(" ", "%20"))).getPath();
			}
			try (InputStream in = isURL ? new URL(resolved).openStream() : new FileInputStream(resolved)) {
				return UIMLDocumentImpl.read(in, path);
			}
		} catch (IOException | java.net.URISyntaxException | IllegalArgumentException e) {
			throw new ModelException("cannot read " + resolved + ": " + e.getMessage(), e);
		}
	}

	public IDocument parse(InputStream in, IResolver resolver, Object unused) throws ModelException {
		return UIMLDocumentImpl.read(in, null);
	}
}
