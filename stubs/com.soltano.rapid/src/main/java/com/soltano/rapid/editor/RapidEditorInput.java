/*
 * Replacement of the maker's process model library (com.soltano.rapid), written from the project's callers:
 * the editor input of a process script file.
 */
package com.soltano.rapid.editor;

import org.eclipse.core.resources.IFile;
import org.eclipse.ui.part.FileEditorInput;

public class RapidEditorInput extends FileEditorInput {

	public RapidEditorInput(IFile file) {
		super(file);
	}
}
