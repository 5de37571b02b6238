package com.soltano.udt.editor.template;

import com.soltano.dom.uiml.UIMLElement;
import com.soltano.dom.uiml.exception.UIMLException;
import com.soltano.udt.editor.iface.InterfaceEditor;
import com.soltano.udt.palette.resource.IRepositoryInterface;
import com.soltano.udt.palette.resource.RepositoryManager;

import java.net.URL;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IEditorInput;

/**
 * Editor class which opens project files
 */
public class TemplateEditor
	extends InterfaceEditor
{
	/** ID reference to the Template Editor */
	public static final String TEMPLATE_EDITOR_ID = "com.soltano.udt.editor.TemplateEditor";
	
	/**
	 * Revoke the first privilege of the editor's permissions
	 */
	public TemplateEditor()
	{
		super();
		// Turns off privilege index 0 for this editor only.
		permissions.setPrivelage(0, false);
	}
	
	/**
	 * Override save method:
	 * saves the TemplateInput and marks the save location
	 * 
	 * @param monitor operation progress
	 */
	public void doSave(IProgressMonitor monitor)
	{
		TemplateInput input = (TemplateInput) getEditorInput();	
		
		try 
		{
			input.save();
			// The save location is marked only when save() returns; a refused login leaves the
			// stack dirty.
			getCommandStack().markSaveLocation();
		} 
		catch (InterruptedException e) 
		{
			e.printStackTrace();
			MessageDialog.openError(getSite().getShell(), "Save Failed", e.getMessage()); //$NON-NLS-1$
			monitor.setCanceled(true);
		}

		// Runs whether or not the save succeeded.
		monitor.done();
	}	

	/**
	 * Unsupported method
	 */
	protected void registerForServices()
	{
	}

	/*(non-Javadoc)
	 * @see com.soltano.udt.editor.iface.InterfaceEditor#getModel()
	 */
	public UIMLElement getModel() 
	{			
		try 
		{
			// The model is the document's first template; null is returned if it cannot be read.
			return getDocument().getUIML().getTemplate(0);
		} 
		catch (UIMLException e) 
		{
			e.printStackTrace();
		}
		return null;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.EditorPart#dispose()
	 */
	public void dispose()
	{	
		super.dispose();		
		
		// Releases the repository lock on the template's URL after the base editor is disposed;
		// the same URL is passed as both arguments.
		RepositoryManager rsman = RepositoryManager.getInstance();
		IRepositoryInterface service = rsman.getRepositoryInterface();
		
		IEditorInput input = getEditorInput();
		
		if (input instanceof TemplateInput)
		{
			URL repositoryURL = ((TemplateInput) input).getURL();
			service.unlockResource(repositoryURL, repositoryURL);
		}	
	}
}
