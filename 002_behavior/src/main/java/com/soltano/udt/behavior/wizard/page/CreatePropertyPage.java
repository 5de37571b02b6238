/*
 * Builds a wizard page for choosing a property and its value for a part. When shown, it loads the
 * property-bar items of the part's palette entry into a read-only combo. Choosing an item disposes
 * the previous editor and creates the item's PropertyBarItem by reflection inside itemComposite.
 * That item's change events store the value, converted to a String, in conceptValue. The page
 * counts as complete once a property is selected, and the wizard reads the result through
 * getConceptName and getConceptValue.
 */
package com.soltano.udt.behavior.wizard.page;

import com.soltano.core.vc.ValueTranslator;
import com.soltano.dom.uiml.Part;
import com.soltano.udt.behavior.wizard.CreateRuleWizard;
import com.soltano.udt.behavior.wizard.page.provider.CreatePropertyLabelProvider;
import com.soltano.udt.editpart.SemanticEditPart;
import com.soltano.udt.palette.UDTPaletteRoot;
import com.soltano.udt.palette.content.propertybar.PropertyBarItem;
import com.soltano.udt.palette.content.propertybar.PropertyBarItemListener;
import com.soltano.udt.palette.content.propertybar.tuple.ItemToTranslatorTuple;
import com.soltano.udt.palette.tool.PartCreationEntry;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.gef.EditPart;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

public class CreatePropertyPage extends AbstractWizardPage {

	/**
	 * Its input is the list of ItemToTranslatorTuple set in setVisible, and its selection supplies
	 * the concept name.
	 */
	private ComboViewer comboViewer;
	
	/**
	 * Holds only the controls of the most recently created PropertyBarItem, because every new
	 * selection disposes its children first.
	 */
	private Composite itemComposite;
	
	/**
	 * Stays null until the current item reports a change, and is reset each time a different item
	 * is built.
	 */
	protected String conceptValue;
	
	/**
	 * 
	 */
	public CreatePropertyPage(String pageName) {
		
		super(pageName);
		
		// The page stays incomplete until the selection listener finds a selected property.
		setPageComplete(false);
		
		setTitle("Select Property to Apply");
		
		setDescription("Choose the property and value that will be applied to the part when this rule executes.");
	}
	
	/**
	 * Disposes the previous editor, resets the value, creates an instance of the tuple's item
	 * class and places its control centred in itemComposite under the item's key as title. Any
	 * reflection failure is only printed, which leaves the composite empty and conceptValue null.
	 */
	protected void createPropertyBarItem(ItemToTranslatorTuple tuple) {
		
		String itemKey = tuple.getItemKey();
		
		Class itemClass = tuple.getItemClass();
		
		//Clean Up Existing Composite
		Control[] children = itemComposite.getChildren();
		
		for (Control control : children) {
			
			control.dispose();
		}
		
		conceptValue = null;
		
		try {
			
			//Initialize the PropertyBarItem
			Constructor constructor = itemClass.getConstructor();
			
			PropertyBarItem item = (PropertyBarItem) constructor.newInstance();
			
			item.initialize(itemComposite);
			
			//Grab the Panel and Layout the Controls for this PropertyBarItem
			Composite itemControl = item.getControl();
			
			// The item's control takes the composite's background, which is set to the title
			// gradient colour when the composite is built.
			itemControl.setBackground(itemComposite.getBackground());
			
			itemControl.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));
			
			//Create/Update the Header
			item.setTitle(itemKey);
			
			// conceptValue is reset when the item changes, so it stays null until the new item
			// reports one.
			item.addPropertyBarItemListener(new PropertyBarItemListener() {
				
				/* (non-Javadoc)
				 * @see com.soltano.udt.palette.content.propertybar.PropertyBarItemListener#propertyChanged(java.lang.String, java.lang.Object)
				 */
				@Override
				public void propertyChanged(String itemName, Object value) {
					
					ValueTranslator valueTranslator = ValueTranslator.getInstance();
					
					// Each change overwrites the stored value, so getConceptValue returns the
					// item's most recent value as a String.
					conceptValue = (String) valueTranslator.translate(value, String.class);
				}
			});
			
		} catch (InstantiationException e) {
			
			e.printStackTrace();
			
		} catch (IllegalAccessException e) {
			
			e.printStackTrace();
			
		} catch (SecurityException e) {
			
			e.printStackTrace();
			
		} catch (NoSuchMethodException e) {
			
			e.printStackTrace();
			
		} catch (IllegalArgumentException e) {
			
			e.printStackTrace();
			
		} catch (InvocationTargetException e) {
		
			e.printStackTrace();
		}
		
		//Force a layout
		itemComposite.layout();
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public void createControl(Composite parent) {
		
		initializeDialogUnits(parent);
		
		Composite composite = new Composite(parent, SWT.NONE);
		
		composite.setLayout(new GridLayout());
		
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		composite.setFont(parent.getFont());
		
		createSelectPropertyGroup(composite);
		
		createSetPropertyValueGroup(composite);
		
		// Nothing is selected yet, so this sets an error message, and the next two calls clear it
		// before the page is first shown.
		validatePage();
		
		// Show description on opening
		setErrorMessage(null);
		
		setMessage(null);
		
		setControl(composite);
	}
	
	private void createSelectPropertyGroup(Composite parent) {
		
		//Layout Macros
		Font dialogFont = parent.getFont();
		
		Composite propertyGroup = new Composite(parent, SWT.NONE);
		
		GridLayout layout = new GridLayout();
		
		propertyGroup.setFont(dialogFont);
		
		propertyGroup.setLayout(layout);
		
		propertyGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		Label labelSourceEvent = new Label(propertyGroup, SWT.NONE);
		
		labelSourceEvent.setText("Property to Set:");
		
		labelSourceEvent.setFont(dialogFont);
		
		//Create the ComboViewer
		comboViewer = new ComboViewer(propertyGroup, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		
		Combo combo = comboViewer.getCombo();
		
		combo.setLayoutData(data);
		
		combo.setFont(dialogFont);
		
		// The listener field has its value by now, since field initializers run when the page is
		// constructed, before createControl.
		comboViewer.addSelectionChangedListener(listener);
		
		comboViewer.setContentProvider(new ArrayContentProvider());
		
		comboViewer.setLabelProvider(new CreatePropertyLabelProvider());
	}
	
	private void createSetPropertyValueGroup(Composite parent) {
		
		//Layout Macros
		Font dialogFont = parent.getFont();
		
		Group propertyValueGroup = new Group(parent, SWT.NONE);
		
		GridLayout layout = new GridLayout();
		
		propertyValueGroup.setFont(dialogFont);
		
		propertyValueGroup.setLayout(layout);
		
		propertyValueGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		propertyValueGroup.setText("Property Value");
		
		//Build the itemComposite (nuke all the elements when new PropertyBarItem selected)
		itemComposite = new Composite(propertyValueGroup, SWT.NONE);
		
		itemComposite.setFont(dialogFont);
		
		itemComposite.setLayout(layout);
		
		itemComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		itemComposite.setBackground(ColorConstants.titleGradient);
	}
	
	/* (non-Javadoc)
	 * @see com.soltano.udt.behavior.wizard.page.AbstractWizardPage#validatePage()
	 */
	@Override
	protected boolean validatePage() {
		
		// Only the chosen property is checked, not its value, so the page can be complete while
		// conceptValue is still null.
		String propertyName = getConceptName();
		
		if (propertyName == null) {
			
			setErrorMessage( "Please choose a valid Property." );
			
			return false;	
		}
		
		return super.validatePage();
	}
	
	private ISelectionChangedListener listener = new ISelectionChangedListener() {
		
		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org.eclipse.jface.viewers.SelectionChangedEvent)
		 */
		@Override
		public void selectionChanged(SelectionChangedEvent event) {
			
			// The loop does not stop at a match, so with duplicate keys each match is built in
			// turn and only the last editor remains.
			Object input = comboViewer.getInput();
			
			@SuppressWarnings("unchecked")
			List<ItemToTranslatorTuple> propertyBarItems = (List<ItemToTranslatorTuple>) input;
			
			for (ItemToTranslatorTuple tuple : propertyBarItems) {
				
				String itemKey = tuple.getItemKey();
				
				if (itemKey.equals(getConceptName())) {
					
					createPropertyBarItem(tuple);
				}
			}
			
			// Completeness is checked again after every change of selection.
			setPageComplete(validatePage());
		}
	};
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.DialogPage#setVisible(boolean)
	 */
	@Override
	public void setVisible(boolean visible) {
		
		super.setVisible(visible);
		
		// The wizard must be a CreateRuleWizard and its edit part a SemanticEditPart, or these
		// casts throw.
		EditPart editPart = ((CreateRuleWizard) getWizard()).getEditPart();
		
		Part part = ((CreateRuleWizard) getWizard()).getPart();
		
		SemanticEditPart se = (SemanticEditPart) editPart;
		
		UDTPaletteRoot paletteRoot = se.getDomain().getPaletteRoot(null);
		
		// The palette entry matching the part's class supplies the list of editable properties.
		PartCreationEntry partCreationEntry = paletteRoot.getEntryByPartClass(part.getPartClass());
		
		List<ItemToTranslatorTuple> propertyBarItems = partCreationEntry.getPropertyBarItems();
		
		// Runs on both showing and hiding the page; the input is only replaced when the list
		// differs, so the current selection is kept.
		if (propertyBarItems == null || !propertyBarItems.equals(comboViewer.getInput())) {
			
			// A new input clears the combo's selection, so the page is marked incomplete until a
			// property is chosen again. A null list always lands here.
			comboViewer.setInput(propertyBarItems);
			
			setPageComplete(false);
		}
	}
	
	/**
	 * Returns the key of the first selected tuple, or null when the combo has no selection.
	 */
	public String getConceptName() {
		
		IStructuredSelection selection = (IStructuredSelection) comboViewer.getSelection();
		
		ItemToTranslatorTuple firstElement = (ItemToTranslatorTuple) selection.getFirstElement();
		
		if (firstElement != null) {
			
			return firstElement.getItemKey();
		}
		
		return null;
	}
	
	public String getConceptValue() {
		
		return conceptValue;
	}
}
