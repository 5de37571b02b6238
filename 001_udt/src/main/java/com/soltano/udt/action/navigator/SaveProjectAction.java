package com.soltano.udt.action.navigator;

import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.core.util.workbench.event.IWorkbenchHelperListener;
import com.soltano.core.util.workbench.event.WorkbenchHelperEvent;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.dom.uiml.event.DirtyChangeEvent;
import com.soltano.dom.uiml.event.DirtyChangeListener;
import com.soltano.udt.images.UDTImages;

import org.eclipse.core.resources.IProject;
import org.eclipse.gef.ui.actions.WorkbenchPartAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchPart;

/**
 * This class handles the action for saving the current project
 */
public class SaveProjectAction extends WorkbenchPartAction implements DirtyChangeListener, IWorkbenchHelperListener
{
	/** Text for this Action */
	private static final String TEXT = "Save the Current Project";
	
	/**
	 * The constructor
	 */
	public SaveProjectAction(IWorkbenchPart part)
	{
		// WorkbenchPartAction's constructor calls init(), so icons, id and listeners are in place
		// once this returns.
		super(part);
	}
	
	/**
	 * Initialises this action
	 */
	protected void init()
	{
		super.init();
		
		ImageDescriptor imageEnabled =
		  		UDTImages.getImageDescriptor("IMG_SAVE");
		ImageDescriptor imageDisabled =
		  		UDTImages.getImageDescriptor("IMG_SAVE_DISABLED");
		
		setId("save");
		setImageDescriptor(imageEnabled);
		setDisabledImageDescriptor(imageDisabled);
		setToolTipText(TEXT);
		// Starts disabled; it is enabled through dirty-change events from the master document or
		// through calculateEnabled.
		setEnabled(false);
		
		hookListeners();
	}
	
	/**
	 * Attaches the required listeners
	 */
	private void hookListeners()
	{
		WorkbenchHelper wbHelper = WorkbenchHelper.getInstance();
		IProject p = wbHelper.getCurrentProject();
		// With no current project or master document, no listener is added and the action stays
		// disabled until a later project change hooks it again.
		if (p != null)
		{
			UIMLDocument doc = wbHelper.getMasterDocument(p);
			if (doc != null)
			{
				doc.addListener(this, true);
			}
		}
	}

	/**
	 * Runs the save command
	 */
	public void run()
	{
		WorkbenchHelper wbHelper = WorkbenchHelper.getInstance();
		wbHelper.saveAllEditors();
	}

	/**
	 * Updates the enabled status of this action in response to any
	 * dirty changes
	 * 
	 * @see com.soltano.dom.uiml.event.DirtyChangeListener#dirtyChangeOccurred(com.soltano.dom.uiml.event.DirtyChangeEvent)
	 */
	public void dirtyChangeOccurred(DirtyChangeEvent e)
	{
		// The previous state is read before setEnabled so the property change carries both the old
		// and the new value.
		boolean oldEnable = isEnabled();
		setEnabled(e.newValue);
		firePropertyChange(ENABLED, oldEnable, e.newValue);
	}

	/**
	 * Restores the listener to the new master document, if the current project
	 * has changed
	 * 
	 * @see com.soltano.core.util.workbench.event.IWorkbenchHelperListener#projectChangeOccurred(com.soltano.core.util.workbench.event.WorkbenchHelperEvent)
	 */
	public void projectChangeOccurred(WorkbenchHelperEvent e)
	{
		// Only events of type 3 hook the listener again; all other event types are ignored.
		if (e.type == 3)
		{
			hookListeners();
		}
	}
	
	/**
	 * Determines whether this action should be enabled.
	 * 
	 * @return True if the master document of the current project is dirty.
	 */
	protected boolean calculateEnabled()
	{
		// Defaults to false, so a missing project or master document never enables saving.
		boolean enabled = false;
		
		WorkbenchHelper wbHelper = WorkbenchHelper.getInstance();
		IProject p = wbHelper.getCurrentProject();
		if (p != null)
		{
			UIMLDocument doc = wbHelper.getMasterDocument(p);
			if (doc != null)
			{
				enabled = doc.isDirty();
			}
		}
		
		return enabled;
	}
}
