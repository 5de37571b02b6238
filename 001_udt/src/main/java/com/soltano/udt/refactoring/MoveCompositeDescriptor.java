/*
 * Describes the move-composite refactoring with a fixed id and the structural and multi-change
 * flags. It creates the refactoring from the saved argument map and folds any problems with those
 * arguments into the caller's status.
 */
package com.soltano.udt.refactoring;

import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.ltk.core.refactoring.Refactoring;
import org.eclipse.ltk.core.refactoring.RefactoringDescriptor;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;

@SuppressWarnings({ "restriction", "unchecked", "rawtypes" })
public class MoveCompositeDescriptor extends RefactoringDescriptor {

	public static final String REFACTORING_ID = "com.soltano.composite.move";

	private final Map arguments;

	protected MoveCompositeDescriptor(String project, String description, String comment, Map arguments) {
		// The flags are fixed here, so the flags passed in from refactoring history do not affect
		// the descriptor.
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
		MoveCompositeRefactoring refactoring = new MoveCompositeRefactoring();
		// The status returned by initialize is merged into the caller's status, and the
		// refactoring is returned even when that status holds errors, so callers must check the
		// status before running it.
		status.merge(refactoring.initialize(arguments));
		return refactoring;
	}
}
