/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: a UIML
 * document: its tree, file path, project, dirty state, batches and listeners. toString() is its
 * XML.
 */
package com.soltano.dom.uiml;

import com.soltano.dom.IDocument;
import com.soltano.dom.IElement;
import com.soltano.dom.IEventManager;
import com.soltano.dom.IHandle;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.exception.UIMLException;

public interface UIMLDocument extends IDocument {

	void addListener(Object listener, boolean flag);

	void removeListener(Object listener);

	void beginBatch() throws ModelException;

	void commitBatch();

	boolean isBatching();

	void close();

	UIMLElement generateElement(Class<?> type) throws ModelException;

	UIMLElement generateElement(String tagName) throws ModelException;

	String getBase() throws ModelException;

	IElement getElement(String id);

	IEventManager getEventManager();

	IHandle getHandle();

	String getPath();

	Presentation getPresentation() throws ModelException;

	UIMLProject getProject() throws ModelException;

	void setProject(UIMLProject project) throws ModelException;

	UIML getUIML() throws UIMLException;

	boolean isDirty();

	void setDirty(boolean dirty);
}
