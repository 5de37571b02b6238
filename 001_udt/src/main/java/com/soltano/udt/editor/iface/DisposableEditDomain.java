package com.soltano.udt.editor.iface;

import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.Disposable;
import org.eclipse.ui.IEditorPart;

/**
 * EditDomain extended to expose disposal of mutable members
 */
public class DisposableEditDomain
	extends DefaultEditDomain
	implements Disposable 
{
	/**
	 * Instantiate field values
	 * @param editorPart the InterfaceEditor
	 */
	public DisposableEditDomain(IEditorPart editorPart)
	{
		super(editorPart);
	}

	/**
	 * Clears the tools, command stack and editor part so this domain no longer references them
	 * once disposed.
	 */
	public void dispose()
	{
		setActiveTool(null);
		setDefaultTool(null);
		setCommandStack(null);
		setEditorPart(null);
	}
}
