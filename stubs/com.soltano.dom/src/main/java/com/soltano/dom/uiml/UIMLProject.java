/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: a UIML project:
 * its project.xml file, base vocabulary, resolver and named documents.
 */
package com.soltano.dom.uiml;

import com.soltano.dom.IDocument;
import com.soltano.dom.IResolver;
import com.soltano.dom.exception.ModelException;

public interface UIMLProject {

	void close() throws ModelException;

	UIMLDocument generateDocument(String name, String location) throws ModelException;

	String getBase() throws ModelException;

	void setBase(String base) throws ModelException;

	IDocument getDocument(String name) throws ModelException;

	String getId() throws ModelException;

	String getPath();

	IResolver getResolver() throws ModelException;
}
