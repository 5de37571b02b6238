/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: parser of model
 * documents.
 */
package com.soltano.dom;

import java.io.InputStream;
import com.soltano.dom.exception.ModelException;

public interface IParser {

	IDocument parse(String url, IResolver resolver, Object unused) throws ModelException;

	IDocument parse(InputStream in, IResolver resolver, Object unused) throws ModelException;
}
