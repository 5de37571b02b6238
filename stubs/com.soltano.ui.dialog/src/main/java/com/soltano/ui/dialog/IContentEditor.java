/*
 * Replacement of the maker's dialog library, written from the project's callers: an editor that
 * edits a data model in place.
 */
package com.soltano.ui.dialog;

public interface IContentEditor {

	/** Sets the model to edit; it must be set before the editor builds its controls. */
	void setDataModel(Object model);
}
