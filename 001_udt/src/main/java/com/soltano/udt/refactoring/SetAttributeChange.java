package com.soltano.udt.refactoring;

import com.soltano.dom.uiml.UIMLElement;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.w3c.dom.Element;

/**
 * This class represents a change in the value of an attribute of a node.
 * 
 *
 */
public class SetAttributeChange extends DOMChange {

	/**
	 * The old value of the attribute. This is only filled during initialization.
	 */
	private String oldValue = null;
	
	/**
	 * The new value of the attribute.
	 */
	private String newValue = null;
	
	/**
	 * The name of the attribute.
	 */
	private String attributeName = null;
	
	/**
	 * Creates an instance of this class to modify the specified attribute of the specified element
	 * with the specified value.
	 * 
	 * @param element The element that will be modified.
	 * @param attributeName The attribute that will be modified.
	 * @param newValue The new value for the attribute.
	 */
	public SetAttributeChange(UIMLElement element, String attributeName, String newValue) {
		// The old value is not taken here. It is read in initializeValidationData, so the value
		// just before the change runs is what the undo restores.
		super(element);
		this.attributeName = attributeName;
		this.newValue = newValue;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ltk.core.refactoring.Change#getName()
	 */
	@Override
	public String getName() {
		return "Set attribute"; //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ltk.core.refactoring.Change#perform(org.eclipse.core.runtime.IProgressMonitor)
	 */
	@Override
	public Change perform(IProgressMonitor pm) throws CoreException {
		// The undo change is built before the attribute is set, from the value captured at
		// initialization. If initialization never ran, it carries null.
		pm.beginTask("", 3); //$NON-NLS-1$
		// The undo change for this change is one that restores this attribute to its old value.
		UndoSetAttributeChange undoChange = new UndoSetAttributeChange((UIMLElement)node,attributeName,oldValue);
		// The node must also be an org.w3c.dom.Element. Any failure, including a DOMException from
		// setAttribute, is wrapped in a CoreException.
		try{
			((Element)node).setAttribute(attributeName, newValue);
		}catch(Exception e){
			Status status = new Status(IStatus.ERROR,"com.soltano.udt",0,e.getMessage(),e); //$NON-NLS-1$
			throw new CoreException(status);
		}finally{
			pm.done();
		}
		return undoChange;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ltk.core.refactoring.Change#initializeValidationData(org.eclipse.core.runtime.IProgressMonitor)
	 */
	@Override
	public void initializeValidationData(IProgressMonitor pm) {
		pm.beginTask("", 1); //$NON-NLS-1$
		// This captures the current value so that perform can hand it to the undo change.
		oldValue = ((Element)node).getAttribute(attributeName);
		pm.worked(1);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ltk.core.refactoring.Change#isValid(org.eclipse.core.runtime.IProgressMonitor)
	 */
	@Override
	public RefactoringStatus isValid(IProgressMonitor pm) throws CoreException,
			OperationCanceledException {
		pm.beginTask("", 1); //$NON-NLS-1$
		// No checks are made, so this change always reports itself as valid.
		RefactoringStatus status = new RefactoringStatus();
		pm.worked(1);
		return status;
	}
	
}
