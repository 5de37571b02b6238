package com.soltano.udt.palette.generic.content.editor.tab;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;

/**
 * The main editor composite for editing tab content. Contains a {@link List}
 * that shows all the tabs and a set of buttons on the right side to perform
 * actions.
 * 
 */
public class TabAreaEditorComposite extends Composite implements TabDataModel.TabDataModelListener {
    // state
    private List tabList;
    private Button upButton;
    private Button downButton;
    private Button addButton;
    private Button deleteButton;
    private Button titleButton;
    private Button activateButton;
    private Composite buttonComposite;

    /**
     * Title given to a newly added tab.
     */
    public static final String NEW_TAB_TITLE = "<New>";  

    /**
     * Only the displayed text carries this marker. The model's titles never include it, so edits
     * and redraws read the title from the model.
     */
    private static final String ACTIVE_TAB_FLAG = " (active tab)";   
    static int count = 0;

    TabDataModel model = null;

    /**
     * Constructor.
     * 
     * @param parent the parent {@link Composite}
     * @param style the SWT style flags
     * @param model the tab data model to edit
     */
    public TabAreaEditorComposite(Composite parent, int style, TabDataModel model) {
        super(parent, style);
        this.model = model;
        // The model holds a single listener, so this replaces any composite registered on it
        // before.
        model.addTabDataModelListener(this);
        initialize();
    }

    /**
     * Sets up all of the Widgets
     */
    private void initialize() {
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        // Keeps the list usable when the dialog opens at its smallest size.
        data.minimumWidth = 400;
        setLayoutData(data);
        setLayout(new GridLayout(2, false));

        // tab list
        tabList = new List(this, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
        GridData listData = new GridData(SWT.FILL, SWT.FILL, true, true);
        tabList.setLayoutData(listData);
        tabList.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                // Selecting only ever enables the buttons. They are disabled again only when the
                // last tab is removed.
                if (tabList.getSelectionIndex() != -1) {
                    setButtonsEnabled(true);
                }
            }
        });

        // add action to edit an item in the list
        tabList.addMouseListener(new MouseAdapter() {
            public void mouseDoubleClick(MouseEvent event) {
                editListItem();
            }
        });

        // same as above, for alternate input
        tabList.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent event) {
                // F2 renames the selected tab, the same as a double click or Change Title.
                if (event.keyCode == SWT.F2 && tabList.getSelectionIndex() != -1) {
                    editListItem();
                }
            }
        });
        
        // add contents to list
        Object node = null;
        int activeIndex = model.getActiveIndex();
        for (int i = 0; i < model.getTabCount(); i++) {
            String title = model.getTabTitle(i);

            // if it is active, append an additional string
            if (i == activeIndex) {
                title += ACTIVE_TAB_FLAG;
            }

            tabList.add(title);
        }
        // With no active tab the index is -1 and nothing is selected, so the buttons stay disabled
        // below.
        tabList.setSelection(model.getActiveIndex());

        buttonComposite = new Composite(this, SWT.NONE);
        GridLayout layout = new GridLayout();
        buttonComposite.setLayout(layout);
        GridData buttonData = new GridData();
        buttonData.verticalAlignment = SWT.BEGINNING;
        buttonComposite.setLayoutData(buttonData);

        // move up
        upButton = new Button(buttonComposite, SWT.NONE);
        upButton.setText("Up");
        GridData upData = new GridData();
        upData.grabExcessHorizontalSpace = true;
        upData.horizontalAlignment = SWT.FILL;
        upButton.setLayoutData(upData);
        upButton.setEnabled(false);
        upButton.addSelectionListener(new SelectionAdapter() {
            // The list is not touched here. The model calls back tabMoved, which moves the item
            // and its selection. Up is disabled on the first item, and the model rejects a target
            // outside the list in any case.
            public void widgetSelected(SelectionEvent event) {
                // store off selection
                int index = tabList.getSelectionIndex();

                // swap in data structure
                model.moveTab(index, index - 1);
            }
        });

        // move down
        downButton = new Button(buttonComposite, SWT.NONE);
        downButton.setText("Down");
        GridData downData = new GridData();
        downData.grabExcessHorizontalSpace = true;
        downData.horizontalAlignment = SWT.FILL;
        downButton.setLayoutData(downData);
        downButton.setEnabled(false);
        downButton.addSelectionListener(new SelectionAdapter() {
            // As with Up, the list follows through the tabMoved callback. Down is disabled on the
            // last item.
            public void widgetSelected(SelectionEvent event) {
                // store off selection
                int index = tabList.getSelectionIndex();

                // swap in data structure
                model.moveTab(index, index + 1);
            }
        });

        // spacer
        GridData spaceData = new GridData(SWT.FILL, SWT.BEGINNING, false, false);
        spaceData.heightHint = 20;
        new Label(buttonComposite, SWT.HORIZONTAL | SWT.SEPARATOR).setLayoutData(spaceData);
        
        // create new tab
        addButton = new Button(buttonComposite, SWT.NONE);
        addButton.setText("Add");
        GridData addData = new GridData();
        addData.grabExcessHorizontalSpace = true;
        addData.horizontalAlignment = SWT.FILL;
        addButton.setLayoutData(addData);
        addButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                // add a generic title tab, let user add children
                model.addTab(NEW_TAB_TITLE);
                // addTab(String) always makes the new tab active, so the active index is its
                // position at the end of the list.
                tabList.setSelection(model.getActiveIndex());
                setButtonsEnabled(true);
            }
        });

        // remove
        deleteButton = new Button(buttonComposite, SWT.NONE);
        deleteButton.setText("Delete");
        GridData deleteData = new GridData();
        deleteData.grabExcessHorizontalSpace = true;
        deleteData.horizontalAlignment = SWT.FILL;
        deleteButton.setLayoutData(deleteData);
        deleteButton.setEnabled(false);
        deleteButton.addSelectionListener(new SelectionAdapter() {
            // The model calls back tabRemoved, which drops the item and moves the selection to a
            // neighbour.
            public void widgetSelected(SelectionEvent event) {
                // store off selected node
                int index = tabList.getSelectionIndex();

                // remove from data structure and from list
                model.removeTab(index);
            }
        });

        // spacer
        GridData spaceData2 = new GridData(SWT.FILL, SWT.BEGINNING, false, false);
        spaceData2.heightHint = 20;
        new Label(buttonComposite, SWT.HORIZONTAL | SWT.SEPARATOR).setLayoutData(spaceData2);

        // activate
        activateButton = new Button(buttonComposite, SWT.NONE);
        activateButton.setText("Activate");
        GridData activateData = new GridData();
        activateData.grabExcessHorizontalSpace = true;
        activateData.horizontalAlignment = SWT.FILL;
        activateButton.setLayoutData(activateData);
        activateButton.setEnabled(false);
        activateButton.addSelectionListener(new SelectionAdapter() {
            // The model calls back activeTabChanged, which moves the active marker in the list.
            public void widgetSelected(SelectionEvent event) {
                // activate this tab
                model.setActiveIndex(tabList.getSelectionIndex());
            }
        });

        // change title
        titleButton = new Button(buttonComposite, SWT.NONE);
        titleButton.setText("Change Title...");
        GridData titleData = new GridData();
        titleData.grabExcessHorizontalSpace = true;
        titleData.horizontalAlignment = SWT.FILL;
        titleButton.setLayoutData(titleData);
        titleButton.setEnabled(false);
        titleButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                editListItem();
            }
        });

        // setup button enablement
        if (tabList.getSelectionIndex() != -1) {
            setButtonsEnabled(true);
        }
    }

    /**
     * Enables or disables the buttons; the move buttons follow the current
     * selection.
     * 
     * @param enabled whether to enable or disable the buttons
     */
    private void setButtonsEnabled(boolean enabled) {
        deleteButton.setEnabled(enabled);

        // The move buttons depend on where the selection is, not on the flag, so they are updated
        // only when something is selected.
        int index = tabList.getSelectionIndex();
        if (index != -1) {
            handleMoveButtons(index);
        }

        titleButton.setEnabled(enabled);
        activateButton.setEnabled(enabled);
    }

    /**
     * Edits an item in the list.
     */
    public void editListItem() {
        int selection = tabList.getSelectionIndex();
        if (selection == -1) { // no active selection
            return;
        }

        // Reads the title from the model rather than the list item, so the active marker does not
        // appear in the dialog.
        String title = model.getTabTitle(selection);

        // use Dialog for new title
        InputDialog dlg = new InputDialog(getShell(), "Edit Tab Name", "Please enter a new name for this tab.", title,
                null);
        // Cancelling leaves the title unchanged.
        if (dlg.open() == Window.CANCEL) {
            return;
        }

        // set new title in data structure
        String newTitle = dlg.getValue();
        // The model calls back tabTitleChanged, which redraws the item and keeps the marker on the
        // active tab.
        model.setTabTitle(selection, newTitle);
    }

    @Override
    public void activeTabChanged(int formerIndex, int activeIndex) {
        // unmark former active tab, if it exists
        if (formerIndex != -1 && formerIndex < model.getTabCount()) {
            // After a removal, the former index can lie past the end. For example, with three tabs
            // where the active one at 2 is removed, two remain, so there is nothing to unmark.
            tabList.setItem(formerIndex, model.getTabTitle(formerIndex));
        }
        // mark new one, if there is one
        if (activeIndex != -1) {
            tabList.setItem(activeIndex, model.getTabTitle(activeIndex) + ACTIVE_TAB_FLAG);
        }
    }

    @Override
    public void tabAdded(int index, String title) {
        // Inserts at the model's position so list indices stay equal to model indices.
        tabList.add(title, index);

        // set the buttons to reflect location
        int sel = tabList.getSelectionIndex();
        if (sel != -1) {
            handleMoveButtons(sel);
        }
    }

    @Override
    public void tabMoved(int formerIndex, int newIndex) {
        // Moves the displayed text, marker included, so the active marker travels with its tab.
        String title = tabList.getItem(formerIndex);
        tabList.remove(formerIndex);
        tabList.add(title, newIndex);
        tabList.setSelection(newIndex);
        handleMoveButtons(newIndex);
    }

    @Override
    public void tabRemoved(int index) {
        tabList.remove(index);

        // disable buttons if the list is empty
        if (tabList.getItemCount() == 0) {
            setButtonsEnabled(false);
        } else {
            // select an item, reflect that
            if (index == tabList.getItemCount()) {
                index--;
            }
            tabList.setSelection(index);
            handleMoveButtons(index);
        }
    }

    /**
     * Enable/disable up and down button based on the index selected
     * 
     * @param index currently selected tab index
     */
    private void handleMoveButtons(int index) {
        // With a single item, both Up and Down are disabled.
        if (index == 0) {
            upButton.setEnabled(false);
        } else {
            upButton.setEnabled(true);
        }

        if (index == tabList.getItemCount() - 1) {
            downButton.setEnabled(false);
        } else {
            downButton.setEnabled(true);
        }
    }

    @Override
    public void tabTitleChanged(int index, String title) {
        // The active check uses the model, because the passed title never carries the marker.
        if (model.getActiveIndex() == index) {
            title += ACTIVE_TAB_FLAG;
        }
        tabList.setItem(index, title);
    }
}
