package com.soltano.udt.behavior.wizard.page.composite;

import com.soltano.dom.uiml.UIML;
import com.soltano.rapid.RIONode;
import com.soltano.rapid.RProcess;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.events.IExpansionListener;

/**
 * Allows for generic Widget where each widgetVariable to be linked to has its own space.
 */
public abstract class VariableComposite<Result> extends Composite {

	/** The document that the behavior exists in */
	private UIML uiml;
	
	/** All of the entries that exist in this variable composite */
	private List<WidgetVariableEntry> entries = new LinkedList<WidgetVariableEntry>();
	
	/** Content composite */
	private Composite content = null;
	
	/** Scrolled composite */
	private ScrolledComposite scroller = null;
	
	/** Message box */
	private Label messageBox = null;
	
	/** Listens for the widget entry to be expanded or collapsed */
	private IExpansionListener listener = new IExpansionListener() {
		public void expansionStateChanging(ExpansionEvent e) {
			// Do nothing
		}
		// Without this relayout the surrounding entries keep their old positions after an entry
		// expands or collapses.
		public void expansionStateChanged(ExpansionEvent e) {
			// Make sure the layouts are forced to the new size
			content.layout();
			content.update();
		}
	};
	
	/** Keeps the scroller's minimum height in line with the content's preferred height */
	private ControlAdapter sizeAdjuster = new ControlAdapter() {
		public void controlResized(ControlEvent e) {
			int minWidth = -1;
			// -1 is SWT.DEFAULT, so this is the content's preferred height with no width
			// constraint. The same listener is attached to the scroller, the content and every
			// entry.
			int minHeight = content.computeSize(minWidth, -1).y;
			
			scroller.setMinHeight(minHeight);
		}
	};
	
	/** Listens for modify action in entries **/
	private Listener modifyListener = new Listener() {
		// Edits in any entry are re-fired as a Modify event on this composite, so callers listen
		// in one place.
		public void handleEvent(Event e) {
			fireModifyEvent();
		}
	};
	
	/**
	 * Creates a new VariableComposite.
	 * 
	 * @param parent
	 * 		The parent composite
	 * @param style
	 * 		The style to use for the created composite
	 * @param document
	 * 		The document the behavior appears in
	 */
	public VariableComposite(Composite parent, int style, UIML document) {
		super(parent, style);
		this.uiml = document;
		
		initialize();
	}
	
	/**
	 * Initializes the child widgets for this composite.
	 */
	private void initialize() {
		scroller = new ScrolledComposite(this, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		content = new Composite(scroller, SWT.NONE);
		// With expansion on both axes, the content fills the scroller and only scrolls once the
		// scroller is smaller than the minimum size set elsewhere.
		scroller.setContent(content);

		scroller.setExpandHorizontal(true); 
		scroller.setExpandVertical(true); 
		scroller.addControlListener(sizeAdjuster);
		
		content.setBackground(ColorConstants.white);
		content.addControlListener(sizeAdjuster);
		
		// Setup the layouts
		GridLayoutFactory.swtDefaults().applyTo(this);
		GridLayoutFactory.swtDefaults().applyTo(content);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(scroller);
	}
	
	/**
	 * Used to set the script for this composite.
	 * 
	 * @param rprocess
	 * 		The {@link RProcess} containing the script
	 */
	public void setScript(RProcess rprocess) {
		// Must be implemented by subclasses
	}
	
	/**
	 * Adds a {@link WidgetVariableEntry} entry to the list of entries.
	 */
	protected void addEntry(WidgetVariableEntry entry) {
		entries.add(entry);
	}
	
	/**
	 * Removes all of the entries from this variable composite.
	 */
	protected void clearEntries() {
		// Remove the message box if showing
		if (messageBox != null && !messageBox.isDisposed()) {
			// Only the label last created by displayMessage() is tracked and disposed here.
			messageBox.dispose();
		}
		
		for (WidgetVariableEntry entry : entries) {
			entry.dispose();
		}
		entries.clear();
		
		// Relayout so the space held by disposed entries is released.
		this.layout();
		this.update();
	}
	
	/**
	 * Creates and returns a new WidgetVariableEntry to add to this entry.
	 * 
	 * @param index
	 * 		The label index of the parameter
	 * @param model
	 * 		The model for the new entry
	 * 
	 * @return
	 * 		The WidgetVariableEntry
	 */
	protected WidgetVariableEntry createEntry(String index, RIONode model) {
		// Entries are created inside the scrolled content, not this composite, so they scroll.
		WidgetVariableEntry entry = new WidgetVariableEntry(content, SWT.NONE, uiml, model);
		RIONode rInput = model;
		String description = rInput.getDescription();
		// The model must have a non-null type, or this throws NullPointerException.
		String type = rInput.getType().getMetaClass();
		// A model without an alias shows its type's meta class instead.
		String alias = rInput.getAlias() != null ? rInput.getAlias() : type;
		
		entry.setText(index + ".");
		entry.setVariableDescriptionSummary(type);
		entry.setVariableDescriptionFull(description);
		entry.setVariableAlias(alias);
		
		entry.addExpansionListener(listener);
		entry.addControlListener(sizeAdjuster);
		entry.addListener(SWT.Modify, modifyListener);
		
		content.layout();
		content.update();
		
		Point entrySize = content.computeSize(-1, -1);
		int expandedWidth = entrySize.x;
		int expandedHeight = entrySize.y;
		
		// The minimum size follows the content's preferred size after each entry is added. Scroll
		// bars appear once the viewport is smaller than that.
		scroller.setMinHeight(expandedHeight);
		scroller.setMinWidth(expandedWidth);
		
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.TOP).grab(true, false).applyTo(entry);
		
		// Update the state to set the min size
		boolean oldState = entry.isExpanded();
		// Toggling twice ends in the original state.
		entry.setExpanded(!oldState);
		entry.setExpanded(oldState);
		
		return entry;
	}
	
	/**
	 * Display the given message in the variable composite.
	 * 
	 * @param message
	 * 		The message to display.
	 */
	protected void displayMessage(String message) {
		messageBox = new Label(content, SWT.NONE);
		messageBox.setText(message);
		messageBox.setBackground(ColorConstants.white);

		// The message is centered and grabs all free space in the content.
		GridDataFactory.swtDefaults().align(SWT.CENTER, SWT.CENTER).grab(true, true).applyTo(messageBox);
		
		content.layout();
		content.update();

		Point size = content.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		scroller.setMinHeight(size.y);
	}
	
	/**
	 * Throws a {@link SWT#Modify} event whenever the results are modified in a WidgetEntryVariable
	 */
	protected void fireModifyEvent(){
		notifyListeners(SWT.Modify, new Event());
	}
	
	/**
	 * Implemented by subclasses to return the results.
	 * 
	 * @return
	 * 		The results
	 */
	public Result getResults() {
		// The base version always returns null; subclasses supply the real results.
		return null;
	}
	
	/**
	 * Returns the list of all entries contained in this composite.
	 * 
	 * @return
	 * 		The list of WidgetVariableEntrys.
	 */
	public List<WidgetVariableEntry> getEntries() {
		// This returns the live list, so changes made by callers affect this composite.
		return this.entries;
	}
	
	/**
	 * Checks all entries to see if entries are valid, case where there are no entries, will 
	 * return true;
	 * 
	 * @return
	 * 		True if all entries are valid.
	 */
	public boolean isValid(){
		boolean valid = true;
		// Every entry's isValid() is called. The loop does not stop at the first invalid entry.
		for(WidgetVariableEntry entry : entries){
			if(!entry.isValid()){
				valid = false;
			}
		}
		return valid;
	}
}
