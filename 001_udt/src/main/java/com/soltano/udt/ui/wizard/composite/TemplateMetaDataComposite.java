/*
 * Builds an SWT form for editing the author, description and search tags held in the head of a
 * UIML model. The constructor stores the model and calls initialize, which lays out the widgets
 * first and then, in initControls, fills them from the head's content, splitting the stored tags
 * on commas into table rows. The public getters read the live widget text each time they are
 * called; getTemplateTags joins the table rows with commas and appends any tag still typed in the
 * entry field. Tags are managed through add, edit and remove buttons plus an in-place TableEditor,
 * and the edit and remove buttons follow the table's selection state.
 */
package com.soltano.udt.ui.wizard.composite;

import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Head;
import com.soltano.dom.uiml.UIML;
import com.soltano.udt.Messages;

import java.io.FileNotFoundException;
import java.net.URISyntaxException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class TemplateMetaDataComposite extends Composite {


	// label fields definitions
	public static final int LABEL_WIDTH_HINT = 80;

	// MODEL
	private UIML uiml;

	// UI Fields
	private Text compositeAuthorField;
	/**
	 * Single-line entry for a new tag, not the stored list; any text left here is still counted by
	 * getTemplateTags.
	 */
	private Text compositeSearchTagsField;
	private Text compositeDescriptionField;
	
	
	private Button addTagBtn;
	private Button editTagBtn;
	private Button removeTagBtn;

    // We will use a table to represent the composite's tags
    private Table tagsDisplay;
    private TableColumn colTagName;
    /**
     * Hosts at most one in-place editor over a row at a time; editTagEntry disposes the previous
     * editor before creating another.
     */
    private TableEditor tagsDisplayEditor;
    /**
     * The editor Text of the current edit session, replaced each time editTagEntry runs.
     */
    private Text editorField;
	
	// Internal attributes
	private String compositeTags;
	/**
	 * Cached values, overwritten both by initControls and by every call to the matching getter, so
	 * they hold whichever was read last.
	 */
	private String compositeAuthor;
	private String compositeDescription;
	
	
    /**
     * Adds the entry text as a new row and then clears the field; empty text adds no row because
     * addTableTag skips it, but the field is still cleared.
     */
    private SelectionAdapter AddTag = new SelectionAdapter() {
        public void widgetSelected(SelectionEvent event) {
            String text = compositeSearchTagsField.getText();
            if (text != null) {
            	addTableTag(text);
            	compositeSearchTagsField.setText("");
            }
        }
    };

    private SelectionAdapter EditTag = new SelectionAdapter() {
        public void widgetSelected(SelectionEvent event) {
            editTagEntry();
        }
    };

    private SelectionAdapter RemoveTag = new SelectionAdapter() {
        public void widgetSelected(SelectionEvent event) {
            // Uses the first selected row; the Remove button is only enabled while a row is
            // selected, and the buttons are refreshed afterwards because the removal clears the
            // selection.
            int index = tagsDisplay.getSelectionIndex();
            tagsDisplay.remove(index);
        	updateTagListButtons();
        }
    };

    /**
     * Every selection change in the tag table re-evaluates whether Edit and Remove are usable.
     */
    private SelectionAdapter TagListListener = new SelectionAdapter() {
        public void widgetSelected(SelectionEvent event) {
            updateTagListButtons();
        }
    };

    /**
     * Double-clicking a row opens the same in-place editor as the Edit button.
     */
    private MouseAdapter TagListMouseListener = new MouseAdapter() {
        public void mouseDoubleClick(MouseEvent event) {
            editTagEntry();
        }
    };

    /**
     * Edit and Remove share one rule: both are enabled exactly when at least one table row is
     * selected.
     */
    protected void updateTagListButtons() {
    	if (tagsDisplay.getSelectionCount() > 0) {
    		editTagBtn.setEnabled(true);
    		removeTagBtn.setEnabled(true);
    	} else {
    		editTagBtn.setEnabled(false);
    		removeTagBtn.setEnabled(false);
    	}
    }
	
	/**
	 * Accessor to the uiml.head composite-author tag
	 * 
	 * @return
	 */
	public String getTemplateAuthor() {

		// Reads the widget on every call instead of returning the cached field, so edits made
		// since loading are included.
		compositeAuthor = compositeAuthorField.getText();
		
		return compositeAuthor;
	}

	/**
	 * Accessor to the uiml.head composite-description tag
	 * 
	 * @return
	 */
	public String getTemplateDesc() {

		compositeDescription = compositeDescriptionField.getText();

		return compositeDescription;
	}

	/**
	 * Accessor to the uiml.head composite-search-tags tag
	 * 
	 * @return
	 */
	public String getTemplateTags() {

		// Reset on each call so repeated calls do not append to the previous result.
		compositeTags = "";
		
		String currTag = compositeSearchTagsField.getText();
		
		// Get all of the current table tags
		TableItem[] itemTags = tagsDisplay.getItems();
		
		// Rows "a" and "b" with "c" in the entry field give "a,b,c"; no rows with "c" give "c"; a
		// row "a" with an empty field gives "a".
		for(int i=0;i<itemTags.length;i++) {
			
			// Add the existing tags to the comp. tags string
			compositeTags = compositeTags + itemTags[i].getText();
			
			// Separator goes only between rows, never after the last one.
			if(i<itemTags.length-1) {
				compositeTags = compositeTags + ",";
			}
			
		}
		
		if((currTag != null) && !currTag.equals("")) {
	
			// The extra comma is needed only when table rows were written before the pending entry
			// text.
			if(itemTags.length > 0)
				compositeTags = compositeTags + ",";

			compositeTags = compositeTags + compositeSearchTagsField.getText();
		}
		
		return compositeTags;
	}

	
	/**
	 * Simple default Constructor
	 * 
	 * @param parent
	 * @param uiml
	 */
	public TemplateMetaDataComposite(final Composite parent, UIML uiml) {

		super(parent, SWT.NONE);

		this.uiml = uiml;

		// Must run after the model is assigned, because initControls reads it to fill the fields.
		initialize();

	}

	private void initialize() {

		// LAYOUT DATA
		GridData gridData = 
			new GridData(SWT.FILL, SWT.FILL, true, true);

		// LAYOUT MANAGER
		GridLayout gLayout = new GridLayout();
		// Two columns give each row a label and its control; the tags group spans both columns.
		gLayout.numColumns = 2;

		// SET LAYOUT DATA
		this.setLayout(gLayout);
		this.setLayoutData(gridData);

		// Creation order sets grid placement: author row, then description row, then the tags
		// group.
		createCompositeAuthorField(this);

		createCompositeDescription(this);

		createCompositeSearchTagsField(this);
		
		// If the model is available, initialize the contents of the corresponding
		// composite search tags, description and author fields.
		try {

			// Any failure while loading the model is printed and swallowed, so the form is still
			// built, with empty fields.
			initControls();

		} catch (Exception e) {

			e.printStackTrace();
		}
		
	}// END of initialize


	/**
	 * Simple method to create the author field
	 * 
	 * @param parent
	 */
	private void createCompositeAuthorField(Composite parent) {

		GridData gData;
		
		// LABEL
		Label compositeAuthorLabel = new Label(parent, SWT.NONE);
		compositeAuthorLabel.setText(Messages.MetaDataComp_Author_lbl);
		compositeAuthorLabel.setAlignment(SWT.RIGHT);
		
		// TEXT BOX
		gData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		compositeAuthorField = new Text(parent, SWT.SINGLE | SWT.BORDER);
		compositeAuthorField.setLayoutData(gData);
		compositeAuthorField.setToolTipText(Messages.MetaDataComp_Author_ToolTip);

	}

	/**
	 * Method that constructs the Composite Search Tags widget
	 * 
	 * @param parent
	 */
	private void createCompositeSearchTagsField(Composite parent) {

		GridData gData;
		GridLayout gLayout;
		
		Group tagsGroup = new Group(parent, SWT.NONE);
		
		// Layout data
		gData = new GridData(SWT.FILL, SWT.FILL, true, true);
		
		// Layout manager
		gLayout = new GridLayout();
		
		// Set the details for the tags group
		gData.horizontalSpan = 2;

		// Tag list direct space separation
		gData.verticalIndent = 15;
		
		// Note: Setting the hint will prevent the text box from growing to big
		gData.heightHint=200;
		// Three columns hold, in order, the tag label, the entry field with its table, and the
		// button column.
		gLayout.numColumns = 3;

		tagsGroup.setLayoutData(gData);
		tagsGroup.setLayout(gLayout);

		// SET Caption
		tagsGroup.setText(Messages.MetaDataComp_Tag_Group);

		// --------------------------------------------------
		Composite tagLabelComposite = new Composite(tagsGroup, SWT.NONE);
		
		gData = new GridData(SWT.FILL, SWT.FILL, false, true);
		gLayout = new GridLayout();
		
		gLayout.numColumns = 1;
		
		tagLabelComposite.setLayoutData(gData);
		tagLabelComposite.setLayout(gLayout);

		// Label
		gData = new GridData(SWT.FILL, SWT.FILL, false, false);
		gData.widthHint = 50;
		
		Label compositeSearchTagLabel = new Label(tagLabelComposite, SWT.NONE);
		compositeSearchTagLabel.setText(Messages.MetaDataComp_Tag_Lbl);
		compositeSearchTagLabel.setAlignment(SWT.RIGHT);

		compositeSearchTagLabel.setLayoutData(gData);
		
		// Must be created before the button group so the list lands in the middle grid column.
		createTagList(tagsGroup);

		// --------------------------------------------------
		createTagButtonGroup(tagsGroup);

	}
	
    private void createTagList(Composite parent) {
    	
		GridData gData;
		GridLayout gLayout;
		
		Composite tagListSection = new Composite(parent,SWT.NONE);
		
		gData = new GridData(SWT.FILL, SWT.FILL, true, true);
		gLayout = new GridLayout();
		
		gLayout.numColumns = 1;
		tagListSection.setLayoutData(gData);
		tagListSection.setLayout(gLayout);
		

		gData = new GridData(SWT.FILL, SWT.FILL, true, false);
		compositeSearchTagsField = new Text(tagListSection, SWT.SINGLE | SWT.BORDER);
		compositeSearchTagsField.setLayoutData(gData);
		compositeSearchTagsField.setToolTipText(Messages.MetaDataComp_Tag_ToolTip);
		compositeSearchTagsField.addFocusListener(new FocusListener()
        {
            public void focusGained(FocusEvent arg0)
            {
                // When a tag is entered and the user presses [enter], this button 
            	// will be pressed while the tag field has the focus
                getShell().setDefaultButton(addTagBtn);
            }
            public void focusLost(FocusEvent arg0)
            {
                // Clearing the default button once the entry field loses focus stops Enter
                // elsewhere in the shell from adding tags.
                getShell().setDefaultButton(null);
            }
        });
    	
        // Create the Table where the Tags will be displayed.
    	gData = new GridData(SWT.FILL, SWT.FILL, true, true);
        tagsDisplay = new Table(tagListSection, SWT.BORDER | SWT.FULL_SELECTION
                | SWT.V_SCROLL);
        tagsDisplay.setLayoutData(gData);
        tagsDisplay.addSelectionListener(TagListListener);
        tagsDisplay.addMouseListener(TagListMouseListener);
        tagsDisplay.addListener(SWT.MeasureItem, new Listener()
        {
            public void handleEvent(org.eclipse.swt.widgets.Event event)
            {

                // Making every item as wide as the table lets rows, and the full-row selection
                // highlight, span the whole table.
                event.width = tagsDisplay.getSize().x;
            }
        });
        
        tagsDisplayEditor = new TableEditor(tagsDisplay);
        tagsDisplayEditor.horizontalAlignment = SWT.LEFT;
        // grabHorizontal makes the editor fill the cell width, with 50 pixels as the least it will
        // take.
        tagsDisplayEditor.grabHorizontal = true;
        tagsDisplayEditor.minimumWidth = 50;

        // The only column; rows store their text in column 0, which is the column the editor is
        // bound to.
        colTagName = new TableColumn(tagsDisplay, SWT.NONE);
        colTagName.addListener(SWT.Selection, new Listener()
        {
            public void handleEvent(Event e)
            {
                // Clicking the column header re-sizes the column to fit its widest text.
                colTagName.pack();
            }
        });
        
    }
    
    private void createTagButtonGroup(Composite parent) {
    	
		GridData gData;
		GridLayout gLayout;
		
		Composite tagButtonSection = new Composite(parent,SWT.NONE);
		
		gData = new GridData(SWT.FILL, SWT.FILL, false, true);
		gLayout = new GridLayout();
		
		gLayout.numColumns = 1;
		tagButtonSection.setLayoutData(gData);
		tagButtonSection.setLayout(gLayout);
		
        gData = new GridData(SWT.FILL, SWT.FILL, true, false);
        addTagBtn = new Button(tagButtonSection, SWT.PUSH);
        addTagBtn.setLayoutData(gData);
        addTagBtn.setText(Messages.MetaDataComp_Add_Btn);
        addTagBtn.addSelectionListener(AddTag);

        gData = new GridData(SWT.FILL, SWT.FILL, true, false);
        editTagBtn = new Button(tagButtonSection, SWT.PUSH);
        editTagBtn.setLayoutData(gData);
        editTagBtn.setText(Messages.MetaDataComp_Edit_Btn);
        editTagBtn.addSelectionListener(EditTag);
        // Edit and Remove start disabled because the table starts with no selection.
        editTagBtn.setEnabled(false);

        gData = new GridData(SWT.FILL, SWT.FILL, true, false);
        removeTagBtn = new Button(tagButtonSection, SWT.PUSH);
        removeTagBtn.setLayoutData(gData);
        removeTagBtn.setText(Messages.MetaDataComp_Remove_Btn);
        removeTagBtn.addSelectionListener(RemoveTag);
        removeTagBtn.setEnabled(false);

    }

	/**
	 * Method that constructs the Composite Description widget
	 * 
	 * @param parent
	 */
	private void createCompositeDescription(Composite parent) {

		GridData gData;

		// LABEL
		gData = new GridData(SWT.FILL, SWT.TOP, false, false);
		Label compositeAuthorLabel = new Label(parent, SWT.NONE);
		compositeAuthorLabel.setText(Messages.MetaDataComp_Description_lbl);
		compositeAuthorLabel.setAlignment(SWT.RIGHT);
		compositeAuthorLabel.setLayoutData(gData);

		// TEXT BOX
		gData = new GridData(SWT.FILL, SWT.TOP, true, true);

		// SPECIFY THE TEXT BOX HEIGHT
		gData.heightHint = 100;

		// Multi-line, wrapping, scrollable box whose height is held near 100 pixels by the height
		// hint.
		compositeDescriptionField = new Text(parent, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL
				| SWT.BORDER);
		compositeDescriptionField.setLayoutData(gData);
		compositeDescriptionField.setToolTipText(Messages.MetaDataComp_Desc_ToolTip);

	}

	private void initControls() throws FileNotFoundException,
			URISyntaxException, ModelException {

		// Abort if no UIML model is defined.
		if (uiml == null) {
			// Without a model or a head the method returns early and every field stays empty.
			return;
		}

		// Get the head element.
		Head head = uiml.getHead();
		if (head == null) {
			return;
		}

		// Get the composite search tags, description and author, if they exist.
		compositeTags = head.getContent("composite-search-tags");
		compositeDescription = head.getContent("composite-description");
		compositeAuthor = head.getContent("composite-author");

		// Intialize the text controls with the given contents.
		if (compositeAuthor != null) {
			compositeAuthorField.setText(compositeAuthor);
		}
		if (compositeTags != null) {
			
			// "red,blue" becomes two rows; in "red,,blue" the empty middle piece is dropped by
			// addTableTag; in "red, blue" the leading space stays part of " blue".
			String[] addedTags = compositeTags.split(",");
            
			for(int i=0;i<addedTags.length;i++) {
				
				addTableTag(addedTags[i]);
			}
		}
		
		if (compositeDescription != null) {
			compositeDescriptionField.setText(compositeDescription);
		}

	}
	
    private void addTableTag(final String text)
    {
        // Null and empty text add nothing, so callers need not check first.
        if (text != null && !text.equals(""))
        {
            TableItem item = new TableItem(tagsDisplay, SWT.NONE);
            item.setText(text);
            // Repacking widens the column to fit the longest tag now present.
            colTagName.pack();   // Pack this column to the new text width
        }
    }
	
    private void editTagEntry()
    {
        // Dispose any previous editor, then identify the selected row
        Control oldEditor = tagsDisplayEditor.getEditor();
        // Disposing any earlier editor keeps to one open editor at a time.
        if (oldEditor != null) oldEditor.dispose();
        int index = tagsDisplay.getSelectionIndex();
        // Without a selected row there is nothing to edit.
        if (index < 0) return;
        final TableItem item = tagsDisplay.getItem(index);
        editorField = new Text(tagsDisplay, SWT.NONE);
        editorField.setText(item.getText());
        editorField.addModifyListener(new ModifyListener()
        {
            public void modifyText(ModifyEvent event)
            {
                // Copy the edited text into the table item
                tagsDisplayEditor.getItem().setText(editorField.getText());
            }
        });
        editorField.addFocusListener(new FocusAdapter()
        {
            public void focusLost(FocusEvent event)
            {
                // Losing focus ends editing by disposing the editor; the row keeps the text typed
                // so far.
                tagsDisplayEditor.getEditor().dispose();
            }
        });
        editorField.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent event)
            {
                // Enter also closes the editor, keeping the edited text.
                if ((event.character == SWT.CR) && (event.keyCode == SWT.CR))
                {
                    tagsDisplayEditor.getEditor().dispose();
                }

            }
        });
        // Selecting all the text lets the first keystroke replace the old tag entirely.
        editorField.selectAll();
        editorField.setFocus();
        // Binds the editor to column 0 of the selected row; from here on, getItem in the modify
        // listener returns that row.
        tagsDisplayEditor.setEditor(editorField, item, 0);
    }
}
