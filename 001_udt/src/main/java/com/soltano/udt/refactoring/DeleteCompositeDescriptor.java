/*
 * Describes the delete-composite refactoring with a fixed id and the structural and multi-change
 * flags. It turns its argument map into a ready refactoring and reports any problems through the
 * caller's status.
 */
package com.soltano.udt.refactoring;

import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.ltk.core.refactoring.Refactoring;
import org.eclipse.ltk.core.refactoring.RefactoringDescriptor;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;

@SuppressWarnings({ "restriction", "unchecked", "rawtypes" })
public class DeleteCompositeDescriptor extends RefactoringDescriptor {

	public static final String REFACTORING_ID = "com.soltano.composite.delete";

	private final Map arguments;

	protected DeleteCompositeDescriptor(String project, String description, String comment, Map arguments) {
		// The flags are fixed here, so the flags stored with a refactoring history entry do not
		// change how it is described.
		super(REFACTORING_ID, project, description, comment, RefactoringDescriptor.STRUCTURAL_CHANGE
				| RefactoringDescriptor.MULTI_CHANGE);
		this.arguments = arguments;
	}

	/* (non-Javadoc)
	 * 
	 * @see org.eclipse.ltk.core.refactoring.RefactoringDescriptor#createRefactoring(org.eclipse.ltk.core.refactoring.RefactoringStatus
	 * ) */
	@Override
	public Refactoring createRefactoring(RefactoringStatus status) throws CoreException {
		DeleteCompositeRefactoring refactoring = new DeleteCompositeRefactoring();
		// Missing source or document arguments add fatal errors to the caller's status. The
		// refactoring is returned even then, so callers must check the status.
		status.merge(refactoring.initialize(arguments));
		return refactoring;
	}
}
