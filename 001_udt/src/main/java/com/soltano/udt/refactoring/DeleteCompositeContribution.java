/*
 * Rebuilds delete-composite refactoring descriptors from stored arguments. The id and flags
 * parameters are not used: the descriptor always takes its own id and fixed flags.
 */
package com.soltano.udt.refactoring;

import java.util.Map;

import org.eclipse.ltk.core.refactoring.RefactoringContribution;
import org.eclipse.ltk.core.refactoring.RefactoringDescriptor;

public class DeleteCompositeContribution extends RefactoringContribution {

	/* (non-Javadoc)
	 * 
	 * @see org.eclipse.ltk.core.refactoring.RefactoringContribution#createDescriptor(java.lang.String, java.lang.String,
	 * java.lang.String, java.lang.String, java.util.Map, int) */
	@Override
	public RefactoringDescriptor createDescriptor(String id, String project, String description, String comment, Map arguments,
			int flags) {
		return new DeleteCompositeDescriptor(project, description, comment, arguments);
	}
}
