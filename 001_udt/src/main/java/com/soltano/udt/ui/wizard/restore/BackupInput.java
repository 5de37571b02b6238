package com.soltano.udt.ui.wizard.restore;

import com.soltano.core.util.workbench.WorkbenchHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 * <code>BackupInput</code> maintains the input for the table viewer
 * within the <code>RestoreFromBackupWizard</code>.  Its magic occurs
 * when instantiated, using <code>WorkbenchHelper</code> to determine the  
 * backup folder of the current project.
 *
 */
public class BackupInput {
	
	/** Selection state mappings */
	private Map<IResource, Boolean> selection = new HashMap<IResource, Boolean>();
	/** Reference to the backup folder within the project */
	private IFolder folder = null;

	/**
	 * Constructor for <code>BackupInput</code>.
	 */
	public BackupInput() {
		// The backup folder is resolved once, here, from whichever project is current at that
		// moment. Later changes of the current project do not affect this input.
		WorkbenchHelper workbenchHelper = WorkbenchHelper.getInstance();
		IProject project = workbenchHelper.getCurrentProject();
		try {
			folder = workbenchHelper.getBackupFolder(project);
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Retrieves all elements in the input.
	 */
	public IResource[] getElements() {
		IResource[] elements = new IResource[0];
		try {
			if(folder != null)
				elements = folder.members();
		} catch (CoreException e) {
			e.printStackTrace();
		}
		return elements;
	}
	
	/**
	 * Retrieves selected elements in the input.
	 */
	public IResource[] getSelectedElements() {
		IResource[] elements = getElements();
		List<IResource> selected = new ArrayList<IResource>();
		for (int i = 0; i < elements.length; i++) {
			IResource e = elements[i];
			// Comparing against Boolean.TRUE treats an element with no recorded state as
			// unselected, because get returns null for it.
			if(Boolean.TRUE.equals(selection.get(e)))
				selected.add(e);
		}
		// The result follows the order of the folder listing, not the order in which rows were
		// checked.
		return selected.toArray(new IResource[0]);
	}
	
	/**
	 * Checks whether an element in the input is currently selected.
	 */
	public boolean isSelected(IResource element) {
		// An element seen for the first time is recorded as unselected, so the get below never
		// unboxes a null.
		if(!selection.containsKey(element))
			selection.put(element, false);
		return selection.get(element);
	}
	
	/**
	 * Marks an element as selected/deselected.
	 */
	public void setSelected(IResource element, boolean selected) {
		selection.put(element, selected);
	}

}
