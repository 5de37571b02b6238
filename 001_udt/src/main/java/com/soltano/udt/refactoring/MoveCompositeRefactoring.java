package com.soltano.udt.refactoring;

import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Resolution;
import com.soltano.dom.uiml.Scope;
import com.soltano.dom.uiml.UIMLDocument;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.CompositeChange;
import org.eclipse.ltk.core.refactoring.Refactoring;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;

/**
 * This class represents a refactoring over a move composite command.
 * 
 *
 */
public class MoveCompositeRefactoring extends Refactoring {

	/**
	 * Argument map key for the old source value.
	 */
	public static final String ARG_OLD_SOURCE = "old source"; //$NON-NLS-1$
	
	/**
	 * Argument map key for the new source value.
	 */
	public static final String ARG_NEW_SOURCE = "new source"; //$NON-NLS-1$
	
	/**
	 * Argument map key for the document.
	 */
	public static final String ARG_DOCUMENT = "document"; //$NON-NLS-1$
	
	/**
	 * The set of changes this refactoring must perform.
	 */
	private Set<Change> changes = new HashSet<Change>();
	
	/**
	 * The old source for the move operation.
	 */
	private String oldSource = null;
	
	/**
	 * The new source for the move operation.
	 */
	private String newSource = null;

	/**
	 * The document in which the move is being performed.
	 */
	private UIMLDocument document = null;
		
	/* (non-Javadoc)
	 * @see org.eclipse.ltk.core.refactoring.Refactoring#checkInitialConditions(org.eclipse.core.runtime.IProgressMonitor)
	 */
	@Override
	public RefactoringStatus checkInitialConditions(IProgressMonitor monitor) throws CoreException,
			OperationCanceledException {
		// No initial checks are made, so this status is always OK and never stops the refactoring
		// at this stage.
		RefactoringStatus status = new RefactoringStatus();
		// Initial conditions do not need any validation.
		monitor.done();
		return status;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ltk.core.refactoring.Refactoring#checkFinalConditions(org.eclipse.core.runtime.IProgressMonitor)
	 */
	@Override
	public RefactoringStatus checkFinalConditions(IProgressMonitor monitor)
			throws CoreException, OperationCanceledException {
		RefactoringStatus status = new RefactoringStatus();
		RefactoringStatus masterStatus;
		RefactoringStatus compositeStatus;
		// The set is refilled on each run, so a repeated check does not add the same change twice.
		changes.clear();
		try{
			// The master check is what fills the change set, so createChange only has content
			// after final conditions have run.
			masterStatus = checkMasterDocument();
			compositeStatus = checkCompositeDocuments();
			status.merge(masterStatus);
			status.merge(compositeStatus);
		}catch(ModelException e){
			e.printStackTrace();
			status.merge(RefactoringStatus.createFatalErrorStatus("Model error while checking the document")); //$NON-NLS-1$
		}finally{
			// Done sits in finally so the progress task is closed even when a check throws.
			monitor.done();
		}
		return status;
	}
	
	/**
	 * Verifies the master document, creating the changes necessary for updating all references
	 * within.
	 * 
	 * @return A status representing any errors generated during the checks.
	 */
	private RefactoringStatus checkMasterDocument() throws ModelException{
		RefactoringStatus status = new RefactoringStatus();
		// The document must already be set by initialize or setDocument; this line dereferences it
		// without a check.
		Resolution resolution = document.getUIML().getResolution();
		if(resolution!=null){
			// With no resolution or no matching scope, nothing is added and the composite change
			// built later is empty.
			Scope scope = resolution.getScopeByTargetSource(oldSource);
			if(scope!=null){
				// Only the scope's target-source attribute is rewritten, from the old source to
				// the new one.
				SetAttributeChange change = new SetAttributeChange(scope,"target-source",newSource); //$NON-NLS-1$
				this.changes.add(change);
			}
		}
		return status;
	}
	
	/**
	 * Verifies all composite documents, creating the changes necessary for updating all references
	 * within.
	 * 
	 * @return A status representing any errors generated during the checks.
	 */
	private RefactoringStatus checkCompositeDocuments(){
		RefactoringStatus status = new RefactoringStatus();
		return status;
	}
			
	/* (non-Javadoc)
	 * @see org.eclipse.ltk.core.refactoring.Refactoring#createChange(org.eclipse.core.runtime.IProgressMonitor)
	 */
	@Override
	public Change createChange(IProgressMonitor monitor) throws CoreException,
			OperationCanceledException {
		String name = getName();
		// The changes are kept in a HashSet, so the order of the sub-changes in the composite
		// change is not defined.
		Change[] changes = this.changes.toArray(new Change[0]);
		return new CompositeChange(name, changes);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ltk.core.refactoring.Refactoring#getName()
	 */
	@Override
	public String getName() {
		// This string also names the composite change built in createChange.
		return "Update references"; //$NON-NLS-1$
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ltk.core.refactoring.Refactoring#initialize(java.util.Map)
	 */
	public RefactoringStatus initialize(Map arguments) {
		// All three arguments are checked even after one fails, so every missing one is reported
		// as a fatal error in one status. The fields are assigned even when null. A value of the
		// wrong type makes the cast throw ClassCastException.
		RefactoringStatus status = new RefactoringStatus();
		// Retrieve and check old source.
		oldSource = (String)arguments.get(ARG_OLD_SOURCE);
		if(oldSource==null){
			status.merge(RefactoringStatus.createFatalErrorStatus("Old source cannot be null")); //$NON-NLS-1$
		}
		// Retrieve and check new source.
		newSource = (String)arguments.get(ARG_NEW_SOURCE);
		if(newSource==null){
			status.merge(RefactoringStatus.createFatalErrorStatus("New source cannot be null")); //$NON-NLS-1$
		}
		// Retrieve and check document.
		document = (UIMLDocument)arguments.get(ARG_DOCUMENT);
		if(document==null){
			status.merge(RefactoringStatus.createFatalErrorStatus("Document cannot be null")); //$NON-NLS-1$
		}
		return status;
	}

	/**
	 * Sets the document in which this refactoring is being performed.
	 * 
	 * @param doc The document where the refactoring is being performed 
	 */
	public void setDocument(UIMLDocument doc){
		// Unlike initialize, the setters accept null without reporting it.
		this.document = doc;
	}
	
	/**
	 * Returns the new source for the move operation.
	 * @return The new source for the move operation
	 */
	public String getNewSource(){
		return newSource;
	}
	
	/**
	 * Sets the new source for the move operation.
	 * 
	 * @param source The new source for the move operation
	 */
	public void setNewSource(String source){
		this.newSource = source;
	}
	
	/**
	 * Returns the old source for the move operation.
	 * @return The old source for the move operation
	 */
	public String getOldSource(){
		return oldSource;
	}
	
	/**
	 * Sets the old source for the move operation.
	 * 
	 * @param source The old source for the move operation
	 */
	public void setOldSource(String source){
		this.oldSource = source;
	}
}
