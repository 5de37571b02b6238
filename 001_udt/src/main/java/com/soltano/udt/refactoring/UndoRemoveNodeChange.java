package com.soltano.udt.refactoring;

import com.soltano.dom.INode;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Scope;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;

/**
 * This class represents the addition of a removed node to a parent.
 * 
 *
 */
public class UndoRemoveNodeChange extends DOMChange {

	/**
	 * A reference of the parent of this node at initialization time. 
	 */
	private INode parent = null;
	
	/**
	 * Creates an instance of this class that will re-add the removed node to its parent.
	 * The parent used is the one given here.
	 * 
	 * @param node The node that will be re-added.
	 * @param parent The parent from which the node is removed.
	 */
	public UndoRemoveNodeChange(INode node, INode parent) {
		super(node);
		this.parent = parent;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ltk.core.refactoring.Change#getName()
	 */
	@Override
	public String getName() {
		String name = "Undo remove "; //$NON-NLS-1$
		if(node instanceof Scope){
			Scope s = (Scope)node;
			// For a scope the label shows its tag name and target source, and for a part its tag
			// name and alias.
			name += s.getTagName()+" \""+s.getTargetSource()+"\""; //$NON-NLS-1$ //$NON-NLS-2$
		}else if(node instanceof Part){
			Part p = (Part)node;
			name += p.getTagName()+" \""+p.getAlias()+"\""; //$NON-NLS-1$ //$NON-NLS-2$
		}
		return name;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ltk.core.refactoring.Change#perform(org.eclipse.core.runtime.IProgressMonitor)
	 */
	@Override
	public Change perform(IProgressMonitor pm) throws CoreException {
		// The node is re-added to the parent from which it was removed.
		pm.beginTask("", 3); //$NON-NLS-1$
		// The undo change for this change is one that removes the node again.
		RemoveNodeChange undoChange = new RemoveNodeChange(node);
		try{
			parent.add(node);
		}catch(ModelException e){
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
		// When no parent was given, this records the node's parent when validation starts; perform
		// adds the node back under this parent.
		if(parent == null){
			parent = node.getParent();
		}
		pm.worked(1);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ltk.core.refactoring.Change#isValid(org.eclipse.core.runtime.IProgressMonitor)
	 */
	@Override
	public RefactoringStatus isValid(IProgressMonitor pm) throws CoreException,
			OperationCanceledException {
		pm.beginTask("", 1); //$NON-NLS-1$
		RefactoringStatus status = new RefactoringStatus();
		// This is fatal when the node's current parent is the recorded one. That includes the case
		// where both are null.
		if(node.getParent() == parent){
			status.merge(RefactoringStatus.createFatalErrorStatus("Cannot re-add this node to the same parent.")); //$NON-NLS-1$
		}
		pm.worked(1);
		return status;
	}
}
