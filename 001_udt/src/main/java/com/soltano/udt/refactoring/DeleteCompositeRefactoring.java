/*
 * Removes a composite reference from a UIML document. It finds the resolution scope whose target
 * source equals the given source, then gathers removals for every element linked to that scope as
 * a participant, every element in the active structure whose source is the scope id, and finally
 * the scope itself. initialize (or the setters) must supply source and document first.
 * checkFinalConditions then fills the shared change set, and createChange wraps that set in a
 * single composite change.
 */
package com.soltano.udt.refactoring;

import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Participant;
import com.soltano.dom.uiml.Resolution;
import com.soltano.dom.uiml.Scope;
import com.soltano.dom.uiml.Structure;
import com.soltano.dom.uiml.UIML;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.dom.uiml.UIMLElement;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.CompositeChange;
import org.eclipse.ltk.core.refactoring.Refactoring;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class DeleteCompositeRefactoring extends Refactoring {

	public static final String ARG_SOURCE = "source";
	public static final String ARG_DOCUMENT = "document";

	// Insertion order is kept, so the scope removal, added last, comes after the element removals;
	// an entry equal to one already present is not added twice.
	private Set<Change> changes = new LinkedHashSet<Change>();
	private String source = null;
	private UIMLDocument document = null;

	/* (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ltk.core.refactoring.Refactoring#checkInitialConditions(org
	 * .eclipse.core.runtime.IProgressMonitor) */
	@Override
	public RefactoringStatus checkInitialConditions(IProgressMonitor monitor) throws CoreException, OperationCanceledException {
		RefactoringStatus status = new RefactoringStatus();
		monitor.done();
		return status;
	}

	/* (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ltk.core.refactoring.Refactoring#checkFinalConditions(org.eclipse
	 * .core.runtime.IProgressMonitor) */
	@Override
	public RefactoringStatus checkFinalConditions(IProgressMonitor monitor) throws CoreException, OperationCanceledException {
		RefactoringStatus status = new RefactoringStatus();
		// Changes are collected here, not in createChange, so this must run first. Each call
		// clears the set before collecting again. A ModelException is printed and reported as a
		// fatal error.
		changes.clear();
		try {
			// Only the master document yields changes; the composite-document check always returns
			// an empty status.
			RefactoringStatus masterDocumentStatus = checkMasterDocument();
			RefactoringStatus compositeDocumentStatus = checkCompositeDocuments();
			status.merge(masterDocumentStatus);
			status.merge(compositeDocumentStatus);
		} catch (ModelException e) {
			e.printStackTrace();
			status.merge(RefactoringStatus.createFatalErrorStatus(String.valueOf(e.getMessage())));
		} finally {
			monitor.done();
		}
		return status;
	}

	private RefactoringStatus checkMasterDocument() throws ModelException {
		RefactoringStatus status = new RefactoringStatus();
		Scope scope = null;
		// Get UIML
		UIML uiml = document.getUIML();
		Resolution resolution = uiml.getResolution();
		if (resolution != null) {
			// With no resolution or no matching scope, nothing is collected and the status stays
			// OK.
			scope = resolution.getScopeByTargetSource(source);
			if (scope != null) {
				// Add removal of links between elements and scope
				List<Participant> references = scope.getParticipants();
				for (Participant participant : references) {
					String instanceID = participant.getInstanceID();
					// Participant ids that match no element are skipped without a status entry.
					UIMLElement element = (UIMLElement) document.getElement(instanceID);
					if (element != null) {
						RemoveNodeChange change = new RemoveNodeChange(element);
						changes.add(change);
					}
				}
				// Add any non-linked instances of stuff
				Structure structure = uiml.getActiveInterface().getActiveStructure();
				// Catches instances that point at the scope through their source attribute rather
				// than through a participant link.
				findInstances(structure, scope.getId());
				// Add removal of scope
				RemoveNodeChange change = new RemoveNodeChange(scope);
				// The scope removal is wrapped in a synthetic composite change named for the
				// reference removal.
				CompositeChange compositeChange = new CompositeChange("Remove composite reference");
				compositeChange.add(change);
				compositeChange.markAsSynthetic();
				changes.add(compositeChange);
			}
		}
		return status;
	}

	// Walks depth first and checks each element before its children. For example, a root whose
	// child and grandchild both have the scope id as source adds two removals. The returned status
	// is always empty, and the caller ignores it.
	private RefactoringStatus findInstances(UIMLElement element, String id) {
		RefactoringStatus status = new RefactoringStatus();
		List<UIMLElement> children = element.getChildren();

		if (element.getSource().equals(id)) {
			RemoveNodeChange change = new RemoveNodeChange(element);
			changes.add(change);
		}

		for (UIMLElement child : children) {
			findInstances(child, id);
		}
		return status;
	}

	private RefactoringStatus checkCompositeDocuments() {
		RefactoringStatus status = new RefactoringStatus();
		return status;
	}

	/* (non-Javadoc)
	 * 
	 * @see org.eclipse.ltk.core.refactoring.Refactoring#createChange(org.eclipse
	 * .core.runtime.IProgressMonitor) */
	@Override
	public Change createChange(IProgressMonitor pm) throws CoreException, OperationCanceledException {
		String name = getName();
		// If checkFinalConditions has not run, the set is empty and the composite holds no
		// changes.
		Change[] changes = this.changes.toArray(new Change[0]);
		Change change = new CompositeChange(name, changes);
		return change;
	}

	/* (non-Javadoc)
	 * 
	 * @see org.eclipse.ltk.core.refactoring.Refactoring#getName() */
	@Override
	public String getName() {
		return "Remove usage";
	}

	// Reads both arguments and stores them even when null. Each missing one adds its own fatal
	// error, so with both missing the status holds two errors.
	public RefactoringStatus initialize(Map arguments) {
		RefactoringStatus status = new RefactoringStatus();
		source = (String) arguments.get(ARG_SOURCE);
		document = (UIMLDocument) arguments.get(ARG_DOCUMENT);
		if (source == null) {
			status.merge(RefactoringStatus.createFatalErrorStatus("Source cannot be null"));
		}
		if (document == null) {
			status.merge(RefactoringStatus.createFatalErrorStatus("Document cannot be null"));
		}
		return status;
	}

	// Getters and Setters

	public String getSource() {
		return source;
	}

	// The setters store values without the null checks that initialize applies.
	public void setSource(String source) {
		this.source = source;
	}

	public void setDocument(UIMLDocument document) {
		this.document = document;
	}
}
