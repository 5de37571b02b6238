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
 * This represents the reverse of a setAttribute operation.
 * 
 *
 */
public class UndoSetAttributeChange extends DOMChange {

	/**
	 * The value that will be restored to the attribute.
	 */
	private String oldValue = null;
	
	/**
	 * The current value of the attribute. This is only filled during initialization.
	 */
	private String newValue = null;
	
	/**
	 * The name of the attribute.
	 */
	private String attributeName = null;
	
	/**
	 * Creates an instance of this class that will restore the specified attribute of the specified
	 * element to the specified value.
	 * 
	 * @param element The element containing a modified attribute.
	 * @param attributeName The attribute that has being modified.
	 * @param oldValue The value that will be restored to the attribute.
	 */
	public UndoSetAttributeChange(UIMLElement element, String attributeName, String oldValue) {
		super(element);
		this.attributeName = attributeName;
		this.oldValue = oldValue;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ltk.core.refactoring.Change#getName()
	 */
	@Override
	public String getName() {
		return "Undo set attribute"; //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ltk.core.refactoring.Change#perform(org.eclipse.core.runtime.IProgressMonitor)
	 */
	@Override
	public Change perform(IProgressMonitor pm) throws CoreException {
		// The redo change re-applies the value captured in initializeValidationData. If that never
		// ran, it carries null.
		pm.beginTask("", 3); //$NON-NLS-1$
		// The undo change for this change is one that re-sets the attribute to its current value.
		SetAttributeChange undoChange = new SetAttributeChange((UIMLElement)node,attributeName,newValue);
		// The node must also be an org.w3c.dom.Element. Any exception while restoring the value is
		// wrapped in a CoreException.
		try{
			((Element)node).setAttribute(attributeName, oldValue);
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
		// This captures the value about to be overwritten so that the redo can set it again.
		this.newValue = ((Element)node).getAttribute(attributeName);
		pm.worked(1);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ltk.core.refactoring.Change#isValid(org.eclipse.core.runtime.IProgressMonitor)
	 */
	@Override
	public RefactoringStatus isValid(IProgressMonitor pm) throws CoreException,
			OperationCanceledException {
		pm.beginTask("", 1); //$NON-NLS-1$
		// No checks are made, so the undo always reports itself as valid.
		RefactoringStatus status = new RefactoringStatus();
		pm.worked(1);
		return status;
	}

}
