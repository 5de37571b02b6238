/*
 * A collapsible forms section that edits one variable, with a read-only summary row in the title
 * bar and an expandable details area. The details area pairs a full description with an editor
 * control that each subclass builds in createEditor. The constructor stores data and model before
 * building any widgets, so createEditor can already read them while this constructor is still
 * running. setValue refreshes the summary text and then hands the value to the subclass's
 * setValueFull. isValid runs validate, colours the title bar to match the result and forces the
 * enclosing page to lay out again.
 */
package com.soltano.udt.behavior.wizard.page.composite;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.Section;

public abstract class VariableEntry<Data, Model, Value> extends Section {

    private Composite summary;
    private Composite details;
    private Text descriptionSummary;
    private Text descriptionFull;
    private Text valueSummary;
    private Text aliasText;
    
    protected Model model;
    protected Data data;

    public VariableEntry(Composite parent, int style, Data data, Model model) {
        // The section always gets a tree-node twistie, a title bar and a left-aligned text client;
        // the caller's style bits are OR-ed on top.
        super(parent, ExpandableComposite.TREE_NODE | ExpandableComposite.TITLE_BAR 
        		| ExpandableComposite.LEFT_TEXT_CLIENT_ALIGNMENT | style);
        this.data = data;
        this.model = model;
        // Runs only after data and model are assigned, because createEditor, called from here, may
        // use them.
        initialize();
    }

    private void initialize() {
    	
    	GridLayoutFactory.swtDefaults().applyTo(this);
    	
    	createSummary();
    	createDetails();
    	// The details composite exists only after createDetails has run, so its background can
    	// only be set here.
    	details.setBackground(ColorConstants.white);

        setTitleBarBackground(ColorConstants.titleInactiveForeground);
        setTitleBarGradientBackground(ColorConstants.titleGradient);

        setBackground(ColorConstants.white);
    }

    /**
     * Builds three label/text pairs in a six-column grid so they sit on one row. Only the type and
     * value fields grab spare width; the alias field keeps its default width. setTextClient places
     * the row in the title bar beside the twistie.
     */
    protected final Control createSummary() {
		this.summary = new Composite(this, SWT.NONE);

		new Label(summary, SWT.NONE).setText("Expected Type:");
        this.descriptionSummary = new Text(summary, SWT.BORDER | SWT.READ_ONLY);
        descriptionSummary.setBackground(ColorConstants.white);

        new Label(summary, SWT.NONE).setText("Alias:");
        this.aliasText = new Text(summary, SWT.BORDER | SWT.READ_ONLY);
        aliasText.setBackground(ColorConstants.white);
        
        new Label(summary, SWT.NONE).setText("Value:");
        this.valueSummary = new Text(summary, SWT.BORDER | SWT.READ_ONLY);
        valueSummary.setBackground(ColorConstants.white);

        GridLayoutFactory.swtDefaults().numColumns(6).applyTo(summary);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(descriptionSummary);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(valueSummary);
		
        setTextClient(summary);
		return summary;
    }
    
    /**
     * Uses two equal-width columns. The description panel is created first, so it takes the left
     * column, and the subclass editor takes the right. descriptionFull is created after the
     * editor, but its parent is the panel, so it still sits in the left column under its label.
     */
    protected final Composite createDetails() {

        this.details = new Composite(this, SWT.NONE);
        Composite descriptionPanel = new Composite(details, SWT.NONE);

        Label descriptionLabel = new Label(descriptionPanel, SWT.NONE);
        descriptionLabel.setText("Description:");
        Control editor = createEditor(details);

        this.descriptionFull = new Text(descriptionPanel, SWT.BORDER | SWT.WRAP | SWT.READ_ONLY | SWT.V_SCROLL);
        descriptionFull.setBackground(ColorConstants.white);

        GridLayoutFactory.swtDefaults()
        		.numColumns(2)
        		.equalWidth(true)
        		.applyTo(details);
		
        // Zero margins line the label and text up with the panel's edges.
        GridLayoutFactory.swtDefaults()
        		.margins(0, 0)
        		.applyTo(descriptionPanel);
        
        GridDataFactory.fillDefaults()
			.applyTo(descriptionLabel);
        
        GridDataFactory.fillDefaults()
			.grab(true, true)
			.applyTo(details);
        
        GridDataFactory.fillDefaults()
			.grab(true, true)
			.applyTo(descriptionPanel);
        
        GridDataFactory.fillDefaults()
			.grab(true, true)
			.applyTo(editor);
        
        GridDataFactory.fillDefaults()
			.grab(true, true)
			.applyTo(descriptionFull);
        
        setClient(details);
		return details;
    }

    /**
     * Called during construction, before the subclass constructor body runs. The returned control
     * is given fill-and-grab grid data, so it should be a child of the given composite.
     */
    protected abstract Control createEditor(Composite details2);

    public void setVariableDescriptionSummary(String description) {
    	descriptionSummary.setText(description); 
    }
    
    public void setVariableDescriptionFull(String description) {
    	descriptionFull.setText(description); 
    }
    
    public void setVariableAlias(String alias) {
    	aliasText.setText(alias);
    }
    
	/**
	 * Updates the summary first and then the subclass view. Subclasses can change either half but
	 * cannot change this order.
	 */
	public final void setValue(Object value) {
		setValueSummary(value);
		setValueFull(value);
	}

    /**
     * A null value leaves the previous text in place. layout and update then resize the fields and
     * repaint at once.
     */
    protected void setValueSummary(Object value) {
    	if(value != null)
    		valueSummary.setText(value.toString());
    	layout();
    	update();
    }
	
	protected abstract void setValueFull(Object value);

    /**
     * Sends SWT.Modify from this section with an empty event, so code listening on the entry
     * learns that the editor changed.
     */
    protected void fireModifyEvent() {
        notifyListeners(SWT.Modify, new Event());
    }

    public Model getModel() {
        return model;
    }
    
    public Data getData() {
        return data;
    }
    
    /**
     * Returns null unless a subclass overrides it.
     */
    public Value getValue() {
    	return null;
    }

	/**
	 * Returns true only for OK severity, so WARNING and INFO statuses also count as invalid and
	 * turn the bar red. Toggling the expansion twice leaves the section as it was but forces the
	 * surrounding page to lay out again. The toggle is skipped once the widget is disposed.
	 */
	public final boolean isValid() {
        if (validate().getSeverity() != IStatus.OK) {
            setTitleBarBackground(ColorConstants.red);
            
			// Force page resize
			if(! isDisposed()) {
				boolean expanded = isExpanded();
				setExpanded(! expanded);
				setExpanded(expanded);
			}
            
            return false;
        } else {
            setTitleBarBackground(ColorConstants.titleInactiveForeground);
            
			// Force page resize
			if(! isDisposed()) {
				boolean expanded = isExpanded();
				setExpanded(! expanded);
				setExpanded(expanded);
			}
			
			return true;
        }
    }
	
	/**
	 * By default every entry is valid, so the title bar keeps its normal colour.
	 */
	protected IStatus validate() {
		return Status.OK_STATUS;
	}
}
