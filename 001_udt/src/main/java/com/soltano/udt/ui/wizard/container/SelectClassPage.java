/*
 * Shows the palette entries of type "top" in a list and the current part's type label in a
 * read-only field, then reports which class was picked. createControl builds the widgets and then
 * fills them. populateList builds two parallel arrays, labels shown in the list and class names at
 * the same indices, and getClassName maps the list selection back through that shared index.
 */
package com.soltano.udt.ui.wizard.container;

import com.soltano.dom.uiml.Part;
import com.soltano.udt.palette.UDTPaletteRoot;
import com.soltano.udt.palette.domain.Domain;
import com.soltano.udt.palette.tool.PartCreationEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;

/**
 * Page that allows a new class for a top container to be selected
 * 
 */
public class SelectClassPage extends WizardPage {

    private Label label = null;
    private List list = null;
    private Domain domain = null;
    private Part part = null;
    /**
     * Index i of containerTypes and of containerClasses comes from the same palette entry, so a
     * list index also selects the class name.
     */
    private String[] containerTypes = null;
    private String[] containerClasses = null;
    private Label currentLabel = null;
    private Text currentText = null;

    protected SelectClassPage(String pageName, Part part, Domain domain) {
        super(pageName);
        this.domain = domain;
        this.part = part;
        setTitle("Select new container class");
        setDescription("Choose a class to use for the top container of this screen.");
    }

    public void createControl(Composite parent) {
        Point size = new Point(300, 200);
        GridLayout gridLayout1 = new GridLayout();
        parent.setSize(size);
        parent.setLayout(gridLayout1);
        createWidgets(parent);
        setControl(parent);

        // Runs after createWidgets because it writes into list and currentText, which are still
        // null before that.
        populateList();
    }

    private void createWidgets(Composite parent) {
        // gridData2 lets the list fill the spare space in both directions, and gridData3 only
        // stretches the text field horizontally.
        GridData gridData2 = new GridData();
        gridData2.grabExcessHorizontalSpace = true;
        gridData2.verticalAlignment = GridData.FILL;
        gridData2.grabExcessVerticalSpace = true;
        gridData2.horizontalAlignment = GridData.FILL;
        gridData2.horizontalSpan = 2;
        GridData gridData3 = new GridData();
        gridData3.grabExcessHorizontalSpace = true;
        gridData3.horizontalAlignment = GridData.FILL;

        label = new Label(parent, SWT.NONE);
        label.setText("Available container classes:");
        list = new List(parent, SWT.BORDER | SWT.V_SCROLL);
        list.setLayoutData(gridData2);
        currentLabel = new Label(parent, SWT.NONE);
        currentLabel.setText("Current container type:");
        currentText = new Text(parent, SWT.BORDER);
        currentText.setLayoutData(gridData3);
        currentText.setEditable(false);
    }

    private void populateList() {
        UDTPaletteRoot root = (UDTPaletteRoot) domain.getPaletteRoot(null);
        Collection entries = root.getEntriesByType("top");
        Collection types = new ArrayList();
        Collection classes = new ArrayList();
        // The current type shown is the label of the palette entry whose class equals the part's
        // class.
        String currentType = ((PartCreationEntry) root.getEntryByPartClass(part
            .getPartClass())).getLabel();

        for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
            PartCreationEntry entry = (PartCreationEntry) iterator.next();
            String label = entry.getLabel();
            String className = entry.getPartClass();

            types.add(label);
            classes.add(className);
        }

        containerTypes = (String[]) types.toArray(new String[0]);
        containerClasses = (String[]) classes.toArray(new String[0]);

        // The list shows only labels, and the class names stay in containerClasses for
        // getClassName.
        list.setItems(containerTypes);
        currentText.setText(currentType);
    }

    public boolean isPageComplete() {
        // Clears any earlier error message every time completeness is queried, then uses the
        // default rule.
        setErrorMessage(null);
        return super.isPageComplete();
    }

    public String getClassName() {
        int selIndex = list.getSelectionIndex();
        String result = part.getPartClass();

        // When nothing is selected the index is -1, so the part's current class is returned. With
        // three entries and row 1 selected, containerClasses[1] is returned.
        if ((selIndex >= 0) && (selIndex < containerClasses.length)) {
            result = containerClasses[selIndex];
        }
        return result;
    }

}
