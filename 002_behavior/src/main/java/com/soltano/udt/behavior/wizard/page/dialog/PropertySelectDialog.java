/*
 * Edits one entry of a CallResponseModel: the user picks a value from the service response, a
 * target UIML part and one of that part's properties, and okPressed writes them back to the model.
 * The constructor copies the existing entry at the given index into string fields. The widgets
 * built in createDialogArea show those fields, and the two Browse buttons overwrite them. Choosing
 * an array-valued response switches the dialog into array mode. In that mode parts are chosen with
 * an array-specific browser and the property list is locked to a single Content entry. The OK
 * button stays disabled until the value, part and property fields are all non-empty.
 */
package com.soltano.udt.behavior.wizard.page.dialog;

import com.soltano.core.util.D_PropertyInformation;
import com.soltano.core.util.SoltanoUtil;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.dom.uiml.exception.UIMLException;
import com.soltano.udt.behavior.wizard.page.model.CallResponseModel;
import com.soltano.udt.behavior.wizard.page.model.parameter.UIMLParamValue;
import com.soltano.udt.behavior.wizard.page.provider.ArrayPartIdBrowser;
import com.soltano.ui.dialog.partidbrowser.PartIdBrowser;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class PropertySelectDialog extends TitleAreaDialog {

  private CallResponseModel model = null;
  private UIMLDocument document = null;
  /**
   * Position of the entry being edited; -1 makes okPressed append a new entry instead of replacing
   * one.
   */
  private int index = -1;

  /**
   * Current selection state: the constructor seeds these from the existing entry, and the Browse
   * handlers and the value listener overwrite them.
   */
  private String partId = ""; //$NON-NLS-1$
  private String partString = ""; //$NON-NLS-1$
  private String propertyValue = ""; //$NON-NLS-1$
  private String propertyDisplayValue = ""; //$NON-NLS-1$
  private String propertyName = ""; //$NON-NLS-1$

  private static final String PROPERTY_SELECTION_LABEL = "Property Selection"; //$NON-NLS-1$
  private static final String BROWSE_LABEL = "Browse..."; //$NON-NLS-1$
  private static final String PART_LABEL = "Part:"; //$NON-NLS-1$
  private static final String PROPERTY_LABEL = "Property:"; //$NON-NLS-1$
  private static final String VALUE_LABEL = "Value:"; //$NON-NLS-1$
  private static final String DIALOG_TITLE = " Select Property Result"; //$NON-NLS-1$
  private static final String DIALOG_MESSAGE = "Select the property that will be modified when the service call is returned."; //$NON-NLS-1$

  /**
   * Key under which the property combo stores its alias-to-property map, read back in okPressed to
   * turn the chosen alias into a property name.
   */
  public static final String D_PROPERTY_MAP = "D_PROPERTY_MAP"; //$NON-NLS-1$

  /**
   * Sole combo item in array mode, mapped to the fixed property name g:content.
   */
  public static final String CONTENT_ALIAS = "Content"; //$NON-NLS-1$

  private Group dialogGroup = null;
  private Combo propertyCombo = null;
  private Text valueText = null;
  private Text partText = null;

  private String returnType = ""; //$NON-NLS-1$
  private String returnName = ""; //$NON-NLS-1$

  /**
   * Set when the response browser reports an array. It picks which part browser is opened and
   * stops part selection from refilling the property combo.
   */
  private boolean inArrayMode = false;

  public PropertySelectDialog(Shell parentShell, String returnType, String returnName, CallResponseModel model,
          UIMLDocument document, int index) {
    super(parentShell);
    this.model = model;
    this.document = document;
    this.index = index;
    this.returnType = returnType;
    this.returnName = returnName;

    // If the model has no entry at this index, every field keeps its empty string, so the widgets
    // start blank and OK starts disabled.
    UIMLParamValue value = model.getEntryAt(index);
    if (value != null) {
      this.partId = value.getPartId();
      this.partString = value.getPartString();
      this.propertyValue = value.getPropertyValue();
      this.propertyDisplayValue = value.getPropertyDisplayValue();
      this.propertyName = value.getPropertyName();
    }
  }

  protected void okPressed() {
    UIMLParamValue value = new UIMLParamValue();
    value.setPartId(this.partId);
    value.setPartString(this.partString);
    String alias = this.propertyCombo.getText();
    // Outside array mode this is the map stored by populatePropertyCombo, whose values are
    // D_PropertyInformation keyed by the alias shown in the combo.
    Map<String, ?> map = (Map<String, ?>) this.propertyCombo
            .getData(D_PROPERTY_MAP);
    Object property = map.get(alias);
    // in array mode the map holds the property name itself
    if (property instanceof String) {
      value.setPropertyName((String) property);
    } else {
      value.setPropertyName(((D_PropertyInformation) property).getName());
    }
    value.setPropertyValue(this.propertyValue);
    value.setPropertyDisplayValue(this.propertyDisplayValue);

    // Replacing at the same index keeps the model's entry order; -1 marks a new entry, which is
    // appended.
    if (this.index == -1) {
      this.model.add(value);
    } else {
      this.model.change(index, value);
    }

    // The model is changed before super.okPressed closes the dialog, so the caller sees the new
    // entry as soon as open returns OK.
    super.okPressed();
  }

  /**
   * Create contents of the button bar
   * 
   * @param parent
   */
  @Override
  protected void createButtonsForButtonBar(Composite parent) {
    super.createButtonsForButtonBar(parent);
    // Buttons exist only after createDialogArea has run, so the first enable check has to happen
    // here.
    updateOKButton();
  }

  /**
   * Create contents of the dialog
   * 
   * @param parent
   */
  @Override
  protected Control createDialogArea(Composite parent) {
    super.createDialogArea(parent);
    this.dialogGroup = new Group(parent, SWT.NONE);
    this.dialogGroup.setText(PROPERTY_SELECTION_LABEL);
    // Three columns give each row a label, a field and a Browse button; the property combo spans
    // the last two.
    GridLayout gridLayout = new GridLayout(3, false);
    this.dialogGroup.setLayout(gridLayout);
    GridData dialogData = new GridData(SWT.FILL, SWT.FILL, true, true);
    this.dialogGroup.setLayoutData(dialogData);

    Label valueLabel = new Label(this.dialogGroup, SWT.NONE);
    valueLabel.setText(VALUE_LABEL);

    this.valueText = new Text(this.dialogGroup, SWT.BORDER);
    this.valueText.setText(this.propertyDisplayValue);
    this.valueText.setEditable(false);
    this.valueText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
    // The listener is attached after the initial setText, so seeding the field does not fire it.
    this.valueText.addModifyListener(this.propertyModifyListener);

    Button valueBrowse = new Button(this.dialogGroup, SWT.NONE);
    valueBrowse.setText(BROWSE_LABEL);
    valueBrowse.addSelectionListener(new SelectionAdapter() {

      public void widgetSelected(SelectionEvent se) {
        try {
          // The service's return type is passed as the data class id to browse, and its name
          // becomes the ValueOf_ display prefix.
          ServiceResponseBrowser browser = new ServiceResponseBrowser(PropertySelectDialog.this.dialogGroup.getShell(), PropertySelectDialog.this.returnType, PropertySelectDialog.this.returnName, PropertySelectDialog.this.document.getUIML());
          if (browser.open() == Window.OK) {
            // propertyValue gets the dotted UIML path and the text field gets the display path;
            // setText fires propertyModifyListener, which re-checks OK.
            PropertySelectDialog.this.propertyValue = browser.getPropertyName();
            PropertySelectDialog.this.propertyDisplayValue = browser.getPropertyDisplayName();
            PropertySelectDialog.this.valueText.setText(PropertySelectDialog.this.propertyDisplayValue);

            // Clearing the part text disables OK until a part is picked with the array browser.
            // The combo is locked to Content and backed by its own one-entry map.
            if (browser.isArraySelected()) {
              PropertySelectDialog.this.inArrayMode = true;
              PropertySelectDialog.this.partText.setText(""); //$NON-NLS-1$
              PropertySelectDialog.this.propertyCombo.removeAll();
              PropertySelectDialog.this.propertyCombo.add(CONTENT_ALIAS);
              PropertySelectDialog.this.propertyCombo.select(0);
              PropertySelectDialog.this.propertyCombo.setEnabled(false);

              Map<String, String> map = new HashMap<String, String>();
              map.put(CONTENT_ALIAS, "g:content"); //$NON-NLS-1$
              PropertySelectDialog.this.propertyCombo.setData(PropertySelectDialog.D_PROPERTY_MAP, map);
            } else if (PropertySelectDialog.this.inArrayMode) {
              PropertySelectDialog.this.inArrayMode = false;
              PropertySelectDialog.this.propertyCombo.removeAll();
              PropertySelectDialog.this.propertyCombo.setEnabled(true);
              PropertySelectDialog.this.populatePropertyCombo(PropertySelectDialog.this.partId);
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });

    Label partLabel = new Label(this.dialogGroup, SWT.NONE);
    partLabel.setText(PART_LABEL);

    this.partText = new Text(this.dialogGroup, SWT.READ_ONLY | SWT.BORDER);
    this.partText.setText(this.partString);
    this.partText.setEditable(false);
    this.partText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
    this.partText.addModifyListener(this.propertyModifyListener);

    Button propertyBrowse = new Button(this.dialogGroup, SWT.NONE);
    propertyBrowse.setText(BROWSE_LABEL);
    propertyBrowse.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        try {
          PartIdBrowser browser = null;
          // The same Browse button opens a different part browser depending on the mode last set
          // by the value Browse button.
          if (PropertySelectDialog.this.inArrayMode) {
            browser = new ArrayPartIdBrowser(PropertySelectDialog.this.dialogGroup.getShell(), "", PropertySelectDialog.this.document.getUIML()); //$NON-NLS-1$
          } else {
            browser = new PartIdBrowser(PropertySelectDialog.this.dialogGroup.getShell(), "", PropertySelectDialog.this.document.getUIML(), false); //$NON-NLS-1$
          }
          if (browser.open() == Window.OK) {
            PropertySelectDialog.this.partString = browser.getPartString();
            PropertySelectDialog.this.partId = browser.getPartId();
            PropertySelectDialog.this.partText.setText(PropertySelectDialog.this.partString);
            // In array mode the combo keeps its fixed Content item. Only normal mode reloads the
            // part's properties, which also replaces the map that okPressed reads.
            if (!PropertySelectDialog.this.inArrayMode) {
              PropertySelectDialog.this.populatePropertyCombo(PropertySelectDialog.this.partId);
            }
          }
        } catch (UIMLException uiml_e) {
          uiml_e.printStackTrace();
        }
      }
    });

    Label propertyLabel = new Label(this.dialogGroup, SWT.NONE);
    propertyLabel.setText(PROPERTY_LABEL);

    this.propertyCombo = new Combo(this.dialogGroup, SWT.READ_ONLY);
    GridData data = new GridData(SWT.FILL, SWT.FILL, true, false);
    data.horizontalSpan = 2;
    this.propertyCombo.setLayoutData(data);
    this.propertyCombo.addModifyListener(this.propertyModifyListener);
    // Filling the combo from the initial part before setText lets the read-only combo show the
    // stored property name when it matches one of the items.
    this.populatePropertyCombo(this.partId);
    this.propertyCombo.setText(this.propertyName);

    setTitle(DIALOG_TITLE);
    setMessage(DIALOG_MESSAGE);

    return this.dialogGroup;
  }

  /**
   * getButton returns null until the button bar exists. Modify events fired while the dialog area
   * is still being built therefore return before reading widgets that may not exist yet.
   */
  private void updateOKButton() {
    if (getButton(IDialogConstants.OK_ID) != null) {
      boolean enabled = !"".equals(this.partText.getText()) && !"".equals(this.valueText.getText()) && //$NON-NLS-1$ //$NON-NLS-2$
              !"".equals(this.propertyCombo.getText()); //$NON-NLS-1$
      getButton(IDialogConstants.OK_ID).setEnabled(enabled);
    }
  }

  /**
   * One listener is shared by the value text, part text and property combo. Only the value text
   * also updates propertyDisplayValue; every source re-checks OK. As a field initializer it exists
   * before createDialogArea attaches it.
   */
  private ModifyListener propertyModifyListener = new ModifyListener() {
    public void modifyText(ModifyEvent e) {
      if (e.getSource().equals(PropertySelectDialog.this.valueText)) {
        PropertySelectDialog.this.propertyDisplayValue = PropertySelectDialog.this.valueText.getText();
      }
      PropertySelectDialog.this.updateOKButton();
    }
  };

  /**
   * Populate the property combo box with all d_properties on the given part.
   * 
   * @param partId
   */
  private void populatePropertyCombo(String partId) {

    // Keys are the aliases shown to the user, sorted alphabetically, so {Width, Color} appears as
    // Color, Width. The same map is stored on the combo so okPressed can resolve the chosen alias.
    Map<String, D_PropertyInformation> d_properties = SoltanoUtil.getD_Properties(this.document, partId, true);
    Set<String> keySet = d_properties.keySet();
    List<String> aliases = new LinkedList<String>();
    aliases.addAll(keySet);
    Collections.sort(aliases);
    String[] array = aliases.toArray(new String[aliases.size()]);
    this.propertyCombo.setData(D_PROPERTY_MAP, d_properties);
    this.propertyCombo.setItems(array);
  }
}
