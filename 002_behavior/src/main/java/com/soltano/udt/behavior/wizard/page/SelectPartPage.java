package com.soltano.udt.behavior.wizard.page;

import com.soltano.core.vocabulary.VocabularyService;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Constant;
import com.soltano.dom.uiml.D_Property;
import com.soltano.dom.uiml.Part;
import com.soltano.udt.behavior.wizard.CreateRuleWizard;
import com.soltano.udt.behavior.wizard.page.composite.TreeViewerComposite;
import com.soltano.udt.behavior.wizard.page.provider.PartContentProvider;
import com.soltano.udt.navigator.screen.ScreenLabelProvider;
import com.soltano.udt.editpart.IDomainEditPart;
import com.soltano.udt.palette.domain.Domain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Wizard page that contains the widgets to select a Part.
 */
public class SelectPartPage extends AbstractWizardPage {

	private TreeViewerComposite selectPartComposite = null;
	
	private Combo propertyCombo = null;
	
	private Text valueText = null;
	
	/**
	 * Any change of the selected part revalidates the page and rebuilds the property list for the
	 * newly selected part. A cleared selection passes a null id, which empties the combo.
	 */
	private ISelectionChangedListener selectionListener = new ISelectionChangedListener() {
		public void selectionChanged(SelectionChangedEvent event) {
			setPageComplete(validatePage());
			
			// Update the available properties
			Part selectedElement = getSelectedPart();
			updatePropertyCombo(selectedElement != null ? selectedElement.getId() : null);
		}
	};
	
	/**
	 * Listens for changes to the value text and attempts to validate based on
	 * a particular attribute if present.
	 */
	private ModifyListener modifyListener = new ModifyListener() {
		public void modifyText(ModifyEvent e) {
			setPageComplete(validatePage());
		}
	};
	
	/**
	 * Creates a new select part page with the given name.
	 * 
	 * @param pageName
	 */
	public SelectPartPage(String pageName) {
		super(pageName);
		
		// The page stays incomplete until a part, a property and an accepted value are present, so
		// the wizard cannot advance on an empty page.
		setPageComplete(false);
		setTitle("Select Part to Modify");
		setDescription("Choose the part that will be modified when this rule executes.");
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		// Setup the composite
		initializeDialogUnits(parent);
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		composite.setFont(parent.getFont());
		
		// The part group must be built first. The property group calls getSelectedPart(), which
		// reads selectPartComposite and would fail on a null field if the order were swapped.
		createSelectPartGroup(composite);
		createSelectPropertyGroup(composite);
		
		// Validate the page
		validatePage();

		// Set the initial help message
		setErrorMessage(null);
		// The result of validatePage() above is discarded and its error text cleared, so the page
		// opens without an error. The page stays incomplete because of the constructor.
		setMessage(null);
		
		setControl(composite);
	}
	
	/**
	 * Create the group containing the the widgets for selecting the part.
	 * 
	 * @param parent
	 */
	private void createSelectPartGroup(Composite parent) {
		// Create a new tree viewer composite and set the text
		selectPartComposite = new TreeViewerComposite(parent, SWT.NONE);
		selectPartComposite.setLabelText("Select a Part");
		
		// Set the viewer properties
		TreeViewer viewer = selectPartComposite.getTreeViewer();
		viewer.setContentProvider(new PartContentProvider());
		viewer.setLabelProvider(new ScreenLabelProvider());
		viewer.setInput(getStructure());
		// Expands the top two levels of the part tree. Deeper parts stay collapsed until the user
		// opens them.
		viewer.expandToLevel(2);
		viewer.addSelectionChangedListener(selectionListener);
	}

	/**
	 * Create the group that will contain the widgets to select a property change.
	 * 
	 * @param parent
	 */
	private void createSelectPropertyGroup(Composite parent) {
		// Create the group and attributes
		Group group = new Group(parent, SWT.NONE);
		group.setText("Select a Property Change");
		group.setLayout(new GridLayout(2, false));
		group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		Label label = new Label(group, SWT.NONE);
		label.setText("Property:");
		
		// Create the selection combo
		propertyCombo = new Combo(group, SWT.READ_ONLY);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		propertyCombo.setLayoutData(gd);
		
		// If no part is selected yet, a null id is passed and the combo starts with no items.
		Part selectedElement = getSelectedPart();
		updatePropertyCombo(selectedElement != null ? selectedElement.getId() : null);
		
		// Value
		label = new Label(group, SWT.NONE);
		label.setText("Value:");
		
		// Create the text widget
		valueText = new Text(group, SWT.BORDER);
		valueText.setEditable(true);
		valueText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
		// Both the value text and the property combo revalidate on edit, because the accepted
		// value depends on which property is chosen.
		valueText.addModifyListener(modifyListener);
		propertyCombo.addModifyListener(modifyListener);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.soltano.udt.behavior.wizard.page.AbstractWizardPage#validatePage()
	 */
	protected boolean validatePage() {
		// Make sure there is a selected part
		if (getSelectedPart() == null) {
			setErrorMessage("The chosen Part is not valid.");
			return false;
		}
		// Make sure there is a property selected
		if (getSelectedProperty().equals("")) {
			setErrorMessage("A property must be selected.");
			return false;
		}
		// Make sure the value for the property matches the type of the value
		if (getWizard() instanceof CreateRuleWizard) {
			CreateRuleWizard wizard = (CreateRuleWizard) getWizard();
			if (wizard.getEditPart() instanceof IDomainEditPart) {
				IDomainEditPart editPart = (IDomainEditPart) wizard.getEditPart();
				Domain domain = editPart.getDomain();
				if (domain != null) {
					String message = validatePropertyValue(domain);
					if (message != null) {
						setErrorMessage(message);
						return false;
					}
				}
			}
		}
		
		return super.validatePage();
	}
	
	/**
	 * Validate the entered property value.
	 * 
	 * @param domain
	 * 		The domain whose palette root decides the validators to use
	 * 
	 * @return
	 * 		An error message if the value is not valid, null otherwise
	 */
	private String validatePropertyValue(Domain domain) {
		// Validators are searched in order: by property name, then by the property's data type,
		// then against the property's constant names. The first one found decides.
		ICellEditorValidator validator = (ICellEditorValidator) domain.getPaletteRoot(null).getDataValidatorByPropertyName(getSelectedProperty());
		
		if (validator == null) {
			String propertyType = VocabularyService.getInstance().getPartPropertyType(
				domain.getVocabulary(), getSelectedPart().getPartClass(), getSelectedProperty());
			
			// Try to get the one based on the base type
			validator = (ICellEditorValidator) domain.getPaletteRoot(null).getDataValidatorByDataType(propertyType);
		}
		
		// If there is still no validator, check the constants
		if (validator == null) {
			List<Constant> constants = VocabularyService.getInstance().getPartPropertyConstants(
				domain.getVocabulary(), getSelectedPart().getPartClass(), getSelectedProperty());
			// A null constant list falls through to the final return with no validator, so any
			// value is accepted. An empty list always fails and yields only "Value must be one of:
			// ".
			if (constants != null) {
				// Check against the text only
				StringBuffer buffer = new StringBuffer();
				buffer.append("Value must be one of: ");
				ListIterator<Constant> iter = constants.listIterator();
				while (iter.hasNext()) {
					// This is evaluated before next(), so it is true from the second constant on.
					// After next(), a remaining element gets ", " and the last gets " or ". For A,
					// B, C this gives "A, B or C"; for A, B it gives "A or B".
					boolean second = iter.hasPrevious() && iter.hasNext();
					
					Constant constant = iter.next();
					// The match is an exact, case-sensitive comparison against the constant names.
					if (constant.getName().equals(valueText.getText())) {
						// Good match
						return null;
					}
					if (second) {
						if (iter.hasNext()) {
							buffer.append(", ");
						} else {
							buffer.append(" or ");
						}
					}
					buffer.append(constant.getName());
				}
				// If we made it this far, we need to complain
				return buffer.toString();
			}
		}
		// If we have a validator use that otherwise ignore
		return validator != null ? validator.isValid(valueText.getText()) : null;
	}
	
	/**
	 * Returns the selected part.
	 * 
	 * @return
	 * 		The {@link Part} selected as part to extend
	 */
	public Part getSelectedPart() {
		// Only the first element of the selection is used. An empty selection gives null, and a
		// selected element that is not a Part throws ClassCastException.
		IStructuredSelection sel = (IStructuredSelection) selectPartComposite.getTreeViewer().getSelection();
		return (Part) sel.getFirstElement();
	}
	
	/**
	 * Returns the selected property.
	 * 
	 * @return
	 * 		The selected property
	 */
	public String getSelectedProperty() {
		return propertyCombo.getText() != null ? propertyCombo.getText() : "";
	}
	
	/**
	 * Returns the value entered in the value text.
	 * 
	 * @return
	 * 		The entered value
	 */
	public String getEnteredValue() {
		return valueText.getText() != null ? valueText.getText() : "";
	}
	
	/**
	 * Updates the property combo with the appropriate values based on the given
	 * part id. If we have a null id, we do no show any properties.
	 * 
	 * @param partId
	 * 		The ID of the part to show the properties or we don't select any
	 */
	private void updatePropertyCombo(String partId) {
		String[] items = new String[0];
		
		if (partId != null && !partId.equals("")) {
			// Get the part class
			String partClass = ((Part) getStructure().getDocument().getElement(partId)).getPartClass();
			
			String base = "";
			try {
				// Get the vocabulary uri
				base = getStructure().getDocument().getBase();
			} catch (ModelException e) {
				// On a ModelException the properties are still looked up, with base left as "".
				e.printStackTrace();
			}
			
			// Get the properties of that class
			List<D_Property> properties = VocabularyService.getInstance().getPartProperties(base, partClass);
			List<String> names = new ArrayList<String>();
			for (D_Property prop : properties) {
				names.add(prop.getName());
			}
			// Sort the names alphabetically
			Collections.sort(names);
			
			items = names.toArray(new String[names.size()]);
		}
		
		// Set the items
		propertyCombo.setItems(items);
		
		// Selecting the first item means a property is always chosen whenever the part has any,
		// which satisfies the non-empty check in validatePage().
		if (propertyCombo.getItemCount() > 0) {
			// Select the first item
			propertyCombo.select(0);
		}
	}
}
