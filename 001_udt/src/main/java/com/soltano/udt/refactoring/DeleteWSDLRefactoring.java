/*
 * Removes a service reference from a UIML document. First it finds the resolution scope whose
 * target source equals the given source. It then collects the ids of presentation classes and
 * methods whose origin is that scope, and queues removals for structure parts using those classes
 * and interface calls to those methods. It also strips the scope id from the presentation's source
 * list and finally removes the scope itself. checkFinalConditions fills the shared change set, and
 * createChange wraps it, so initialize or the setters must run before either.
 */
package com.soltano.udt.refactoring;

import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Call;
import com.soltano.dom.uiml.D_Class;
import com.soltano.dom.uiml.D_Method;
import com.soltano.dom.uiml.Interface;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Presentation;
import com.soltano.dom.uiml.Resolution;
import com.soltano.dom.uiml.Scope;
import com.soltano.dom.uiml.Structure;
import com.soltano.dom.uiml.UIML;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.dom.uiml.impl.UIMLElementImpl;

import java.util.HashSet;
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
public class DeleteWSDLRefactoring extends Refactoring {

	public static final String ARG_SOURCE = "source";
	public static final String ARG_DOCUMENT = "document";

	// Insertion order is kept, so part, call and source-attribute changes come before the scope
	// removal added last.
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
		// Changes are collected here, so this must run before createChange. Each call starts from
		// an empty set. A ModelException is printed and reported as a fatal error.
		changes.clear();
		try {
			RefactoringStatus masterDocumentStatus = checkMasterDocument();
			// The composite-document check always returns an empty status.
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
			// Without a resolution or a scope for this source, no changes are collected.
			scope = resolution.getScopeByTargetSource(source);
			if (scope != null) {
				// Find the classes that we need to deal with
				Presentation presentation = uiml.getActivePeers().getActivePresentation();
				Interface iface = uiml.getActiveInterface();
				Structure structure = iface.getActiveStructure();
				String scopeId = scope.getId();
				// Both id sets are filled by aggregateIdentifiers and then only queried, so the
				// order of the next calls matters only for the order of the changes.
				Set classIds = new HashSet<String>();
				Set methodIds = new HashSet<String>();
				aggregateIdentifiers(presentation, scopeId, classIds, methodIds);
				findPartsByClass(structure, classIds);
				findRulesByMethod(iface, methodIds);
				// Edits the presentation's source attribute for each related scope that targets
				// the same source.
				checkSource(presentation);
				// Add removal of scope
				RemoveNodeChange change = new RemoveNodeChange(scope);
				CompositeChange compositeChange = new CompositeChange("Remove service reference");
				compositeChange.add(change);
				compositeChange.markAsSynthetic();
				changes.add(compositeChange);
			}
		}
		return status;
	}

	/**
	 * Collects the ids of the classes and methods that originate from the
	 * given scope.
	 */
	private void aggregateIdentifiers(Presentation presentation, String scopeId, Set<String> classIds, Set<String> methodIds) {
		List<D_Class> classes = presentation.getD_Classes();
		// Each class's methods are checked even when the class itself has another origin, so a
		// method from the scope inside a foreign class is still collected.
		for (D_Class d_Class : classes) {
			String id = d_Class.getId();
			if (d_Class.getOrigin().equals(scopeId)) {
				classIds.add(id);
			}
			aggregateIdentifiers(d_Class, scopeId, classIds, methodIds);
		}
	}

	// Looks only at the class's direct methods, not deeper; a method counts when its origin equals
	// the scope id.
	private void aggregateIdentifiers(D_Class d_Class, String scopeId, Set classIds, Set<String> methodIds) {
		List<D_Method> methods = d_Class.getD_Methods();
		for (D_Method d_Method : methods) {
			String id = d_Method.getId();
			if (d_Method.getOrigin().equals(scopeId)) {
				methodIds.add(id);
			}
		}
	}

	private void findPartsByClass(Structure structure, Set classIds) {
		// Searches all Part descendants of the structure, however deep, and compares each part's
		// class reference with the collected class ids.
		List<Part> parts = structure.getDescendants(Part.class);
		for (Part part : parts) {
			if (classIds.contains(part.getPartClass())) {
				RemoveNodeChange change = new RemoveNodeChange(part);
				changes.add(change);
			}
		}
	}

	private void findRulesByMethod(Interface iface, Set methodIds) {
		// Searches every Call under the interface and matches on the called method id.
		List<Call> calls = iface.getDescendants(Call.class);
		for (Call call : calls) {
			if (methodIds.contains(call.getMethodId())) {
				RemoveNodeChange change = new RemoveNodeChange(call);
				changes.add(change);
			}
		}
	}

	private void checkSource(Presentation presentation) throws ModelException {
		List<Scope> scopes = presentation.getRelatedScopes();
		// More than one related scope may match the source; each match adds its own
		// source-attribute change.
		for (Scope scope : scopes) {
			String targetSource = scope.getTargetSource();
			if (targetSource.equals(source)) {
				addSourceChange(presentation, scope.getId());
			}
		}
	}

	/**
	 * Removes the scope id from the presentation's semicolon separated source
	 * list.
	 */
	private void addSourceChange(Presentation presentation, String scopeId) {
		String presentationSource = presentation.getSource();
		List<String> sources = UIMLElementImpl.getIndividualSources(presentationSource);
		// The scope id must appear in the list: indexOf gives -1 otherwise, and remove(-1) throws
		// IndexOutOfBoundsException. Because index is an int, remove deletes by position, not by
		// value.
		int index = sources.indexOf(scopeId);
		sources.remove(index);
		// Joins the remaining ids with semicolons and adds no separator while value is still
		// empty. For example, "a;b;c" minus "b" gives "a;c", and a source of only the scope id
		// gives "".
		String value = "";
		for (String source : sources) {
			if (value.equals("")) {
			} else {
				value += ";";
			}
			value += source;
		}
		// The new value is set as the presentation's "source" attribute; the other attributes are
		// left as they are.
		SetAttributeChange change = new SetAttributeChange(presentation, "source", value);
		changes.add(change);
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
		// If checkFinalConditions has not run, the array is empty and the composite holds no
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

	// Both arguments are stored even when null; each missing one adds a separate fatal error.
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

	// The setters bypass the null checks that initialize performs.
	public void setSource(String source) {
		this.source = source;
	}

	public void setDocument(UIMLDocument document) {
		this.document = document;
	}
}
