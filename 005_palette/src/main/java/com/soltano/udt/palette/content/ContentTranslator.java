package com.soltano.udt.palette.content;

import com.soltano.dom.uiml.UIMLElement;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.gef.Disposable;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.ui.IWorkbenchPart;

/**
 * This class provides a "translation" layer between the direct edit's JFace-
 * based viewer-like components (content providers, objects, etc.) and the 
 * domain model, as well as methods for giving notification of model changes.
 * 
 * @param <TData>
 * @param <TModel>
 * 
 *
 */
public abstract class ContentTranslator<TData, TModel> implements Disposable {

	private static final String ERROR_NO_STACK = "No command stack available.";
	
	// The domain model object
	private TModel model = null;
	
	// An associated workbench part
	private IWorkbenchPart wbPart = null;
	
	// The edit parts associated with the corresponding model
	protected List<EditPart> editParts = null;

	/**
	 * Get the domain model object.
	 * 
	 * @return 
	 */
	public TModel getModel() {
		return model;
	}
	
	/**
	 * Set the domain model object.
	 * 
	 * @param model
	 */
	public void setModel(TModel model) {
		this.model = model;
	}
	
	/**
	 * Return the IWorkbenchPart assigned to this translator.
	 * 
	 * @return
	 */
	public IWorkbenchPart getWorkbenchPart() {
		return wbPart;
	}
	
	/**
	 * Set the IWorkbenchPart used by this translator.
	 * @param wbPart
	 */
	public void setWorkbenchPart(IWorkbenchPart wbPart) {
		this.wbPart = wbPart;
	}
	
	/**
	 * Execute a command if the corresponding part has a command stack.
	 * 
	 * @param command
	 */
	protected void execute(Command command) {

		IWorkbenchPart part = getWorkbenchPart();

		if (part != null) {
			// The command stack is obtained as an adapter of the workbench part; with no part set,
			// execution fails with a RuntimeException instead of silently dropping the command.
			CommandStack stack = (CommandStack) part.getAdapter(CommandStack.class);
			stack.execute(command);
		}
		else {
			throw new RuntimeException(ERROR_NO_STACK);
		}
	}
	
	/**
	 * Gets the data type that is to be passed to the direct editor subclass
	 * for editing.
	 * 
	 * @return
	 */
	public abstract TData getData();
	
	/**
	 * Sets the data modified as a result of a direct edit operation, to the
	 * current domain model or most appropriate state location.
	 * 
	 */
	public abstract void setData(TData data);

	/**
	 * Get the part which should be highlighted due to hover.  If there is only
	 * one part associated with the translator, return that part.  If there are
	 * multiple parts, return the one with primary selection.  If there are no
	 * parts or no primary selection, return null.
	 * 
	 * @return
	 */
	public EditPart getHighlightEditPart() {
		
		EditPart highlightPart = null;
		
		// A null or empty list gives null. A single part is returned whatever its selection state.
		// With several parts, the first one in list order that has primary selection wins, and if
		// none has it the result is null.
		if (editParts != null && !editParts.isEmpty()) {
			
			if (editParts.size() > 1) {

				Iterator<EditPart> i = editParts.iterator();

				while (i.hasNext()) {

					EditPart part = i.next();

					if (part.getSelected() == EditPart.SELECTED_PRIMARY) {
						highlightPart = part;
						break;
					}
				}
			}
			else {
				highlightPart = editParts.get(0);
			}
		}
		
		return highlightPart;
	}

	/**
	 * Get the part at the given index.  If one does not exist, return null.
	 * 
	 * @param index
	 * @return
	 */
	public EditPart getEditPartAtIndex(int index) {

		EditPart part = null;
		
		// Only the upper bound is checked, so callers must pass a non-negative index.
		if (editParts != null && editParts.size() > index) {
			part = editParts.get(index);
		}
		
		return part;
	}
	
	/**
	 * Assign a list of edit parts.
	 * 
	 * @param parts
	 */
	public void setEditParts(List<EditPart> parts) {
		// The list is kept as given, not copied, so later changes by the caller show up here and
		// dispose() clears the caller's list.
		editParts = parts;
	}
	
	/**
	 * Add a part to the list of edit parts.
	 * 
	 * @param part
	 */
	public void addEditPart(EditPart part) {
	
		// The list is created on first use so parts can be added without a prior setEditParts
		// call.
		if (editParts == null) {
			editParts = new LinkedList<EditPart>();
		}
		
		editParts.add(part);
	}
	
	/**
	 * Return true if the given part is "external", meaning it is either a
	 * source (top of composite) or an import.
	 * 
	 * @param part
	 * @return
	 */
	protected boolean isSelectionExternal(EditPart part) {
	
		boolean isSourced = isSelectionSourced(part);
		boolean isImported = isSelectionImported(part);
		
		boolean isExternal = false;
		
		if (isSourced || isImported) {
			isExternal = true;
		}
		
		return isExternal;
	}

	/**
	 * Determine if a part is a source part (i.e. a composite part).
	 * 
	 * @param part
	 * @return
	 */
	protected boolean isSelectionSourced(EditPart part) {

		boolean isSource = false;
		Object partModel = part.getModel();
		
		if (partModel instanceof UIMLElement) {
			// A part counts as sourced only when its model is a UIMLElement with a non-empty
			// source; any other model is never sourced.
			isSource = !((UIMLElement) partModel).getSource().equals("");
		}
		
		return isSource;
	}
	
	/**
	 * Determine if a part is an imported part (i.e. imported eventtype
	 * or restriction).
	 * 
	 * @param part
	 * @return
	 */
	protected boolean isSelectionImported(EditPart part) {
		
		boolean isImport = false;
		Object partModel = part.getModel();
		
		if (partModel instanceof UIMLElement) {
			isImport = !((UIMLElement) partModel).getOrigin().equals("");
		}
		
		return isImport;
	}
	
	/**
	 * Not all direct edits have an "enable" state.  They can be permanently
	 * disabled through overriding this inherited method, returning false.  If 
	 * a direct edit is enabled/disabled based on other factors or characteris-
	 * tics (e.g. element part reference), properly disabling the control 
	 * becomes easier if the overlay shape itself is enabled/disabled while it
	 * is being created, thus leaving it intact.
	 * 
	 * @return
	 */
	public boolean isEnabled() {
	
		// No parts means disabled. If any part is external, the result is whatever isCascadeable
		// returns; otherwise the edit is enabled.
		if (editParts != null && !editParts.isEmpty()) {
			
			Iterator<EditPart> i = editParts.iterator();
			
			while (i.hasNext()) {
				
				EditPart editPart = i.next();
				
				if (isSelectionExternal(editPart)) {
					// The loop stops at the first external part, so the remaining parts are not
					// examined.
					return isCascadeable();
				}
			}
		}
		else {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Return true if a direct edit is cascadeable, meaning its state should be
	 * immediately re-assigned to descendants.  This method should only return
	 * true if the direct edit is refering to a single selected part in the 
	 * current active editor.  
	 * 
	 * @return
	 */
	protected boolean isCascadeable() {
		// Defaults to false, so unless a subclass overrides this, any external part disables the
		// direct edit.
		return false;
	}

	/**
	 * Dispose of all fields and variables.
	 */
	public void dispose() {
		wbPart = null;
		model = null;
		// The list is cleared rather than set to null, so addEditPart still works on it after
		// dispose.
		if (editParts != null) {
			editParts.clear();
		}
	}
}
