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
import org.eclipse.swt.widgets.Display;

/**
 * This class represents a change where a node is removed from its parent.
 * 
 *
 */
public class RemoveNodeChange extends DOMChange {

	/**
	 * A reference of the parent of this node at initialization time. 
	 */
	private INode parent = null;
	
	/**
	 * Creates an instance of this class as a change for the specified node.
	 * Must be created with a valid node otherwise an exception will be thrown when
	 * perform() is called, when isValid() is used, or when initializeValidationData()
	 * if called.
	 * 
	 * @param node The node that will be removed.
	 */
	public RemoveNodeChange(INode node) {
		super(node);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ltk.core.refactoring.Change#getName()
	 */
	@Override
	public String getName() {
		String name = "Remove element"; //$NON-NLS-1$
		// Modify the message to show a bit more information if the nodes are
		// of a certain type.
		if(node instanceof Scope){
			name = "Remove composite reference"; //$NON-NLS-1$
		}else if(node instanceof Part){
			String alias = ((Part)node).getAlias();
			// An empty alias is replaced so the label does not read as a pair of empty quotes.
			if(alias.equals("")){ //$NON-NLS-1$
				alias = "(no alias set)"; //$NON-NLS-1$
			}
			name = "Delete part \""+alias+"\""; //$NON-NLS-1$ //$NON-NLS-2$
		}
		return name;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ltk.core.refactoring.Change#perform(org.eclipse.core.runtime.IProgressMonitor)
	 */
	@Override
	public Change perform(IProgressMonitor pm) throws CoreException {
		// The parent is read again here rather than taken from the field; the field serves only
		// the isValid check.
		pm.beginTask("", 3); //$NON-NLS-1$
		// Retrieve current parent.
		INode parent = node.getParent();
		// The undo change for this change is one that re-adds the element to its parent.
		UndoRemoveNodeChange undoChange = new UndoRemoveNodeChange(node,parent);
		try{
			// A ModelException is wrapped in a CoreException so the refactoring framework can
			// report it. The undo change is returned only if the removal succeeds. LTK performs the
			// change outside the UI thread: the removal runs on it, where an open editor reacts.
			Display.getDefault().syncCall(() -> { parent.remove(node); return null; });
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
		// This snapshot is what isValid compares against later.
		parent = node.getParent();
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
		// Retrieve current parent.
		INode newParent = node.getParent();
		// Compare current with initialized parent.
		if(parent==null || newParent!=parent){
			status.merge(RefactoringStatus.createFatalErrorStatus("The parent of this node has changed or is null.")); //$NON-NLS-1$
		}
		pm.worked(1);
		return status;
	}
	
	/**
	 * Equality is by identity of the node, so two removals of the same node count as one change in
	 * a set.
	 */
	@Override
	public boolean equals(Object other) {
		if(other instanceof RemoveNodeChange){
			if(((RemoveNodeChange)other).node == node){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}

	/**
	 * Hashing on the node keeps this consistent with equals for a non-null node.
	 */
	@Override
	public int hashCode() {
		if(node!=null){
			return node.hashCode();
		}else{
			return super.hashCode();
		}
	}
}
