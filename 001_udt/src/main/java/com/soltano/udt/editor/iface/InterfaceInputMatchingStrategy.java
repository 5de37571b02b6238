package com.soltano.udt.editor.iface;

import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorMatchingStrategy;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;

/**
 * Matches an editor when its already restored input equals the given input
 */
public class InterfaceInputMatchingStrategy 
	implements IEditorMatchingStrategy 
{
	public boolean matches(IEditorReference editorRef, IEditorInput input)
	{
		// getEditor(false) does not restore the editor, so an editor that was never restored never
		// matches.
		IEditorPart editor = editorRef.getEditor(false);
		if (editor != null && editor.getEditorInput().equals(input))
			return true;
		return false;
	}
}
