package com.soltano.udt.palette.generic.qconnect.table;

import com.soltano.udt.services.wsdl.types.ServiceType;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Composite that contains a list of text field that allow the user to set
 * values to the parameters of a WSDL service's operation. Each parameter can
 * be modified through the UI.
 *
 */
public class SetInputsComposite extends Composite
{
  /** Text fields associated with their parameters */
  private List<Text> fields = new LinkedList<Text>();

  /**
   * Parameters of the selected operation.
   * @see #setParameters(List)
   */
  private List<ServiceType> parameters = null;

  /** Label shown when no parameters are shown */
  private Label noParametersLabel = null;

  /**
   * Instanciates the SetInputsComposite in the given parent with the specified
   * style.
   * @param parent Parent containing the newly created composite
   * @param style Style to apply to the created composite
   */
  public SetInputsComposite(final Composite parent, final int style) {
    super(parent, style);
    initialize();
  }


  /**
   * Two columns: each parameter takes a label cell and a text cell. The placeholder label spans
   * both columns.
   */
  private void initialize() {
    GridLayout layout = new GridLayout();
    layout.numColumns = 2;
    layout.verticalSpacing = 8;

    GridData data = new GridData();
    data.horizontalSpan = 2;
    data.horizontalAlignment = SWT.CENTER;

    // The placeholder is created first, so it always sits above any parameter fields in the grid.
    noParametersLabel = new Label(this, SWT.NONE);
    noParametersLabel.setLayoutData(data);
    noParametersLabel.setText("<No parameters>");
    noParametersLabel.setForeground(ColorConstants.gray);

    setLayout(layout);
    setSize(new Point(300, 200));
  }


  /**
   * Adds a label and text field to the given parent using the specified label.
   * @param parent Parent holding the newly created text field
   * @param labelText Text of the label for the text field to add
   * @return Text field added to the composite.
   */
  private Text addField(final Composite parent, final String labelText) {
    Label label = new Label(parent, SWT.NONE);
    Text text = new Text(parent, SWT.BORDER);
    GridData layoutData = new GridData();
    layoutData.horizontalAlignment = GridData.FILL;
    layoutData.grabExcessHorizontalSpace = false;
    GridData textLayoutData = new GridData();
    textLayoutData.horizontalAlignment = GridData.FILL;
    textLayoutData.grabExcessHorizontalSpace = true;
    label.setText(labelText);
    label.setLayoutData(layoutData);
    text.setLayoutData(textLayoutData);
    // The label is stored as the text's data so setParameters can dispose both together. Setting
    // any other object as data would break the cast there.
    text.setData(label);
    return text;
  }


  /**
   * Sets the parameters that can be set to the WSDL operation. The
   * composite will add a label and a text field for each parameter. The
   * list can be empty if the operation has not parameters.
   * @param types Parameters of the operation.
   */
  public void setParameters(final List<ServiceType> types) {
    // If the list equals the previous one, the existing fields and the values typed in them are
    // kept.
    if (parameters != null && parameters.equals(types))
      setLabelVisibility(types.isEmpty());
    else {
      // Old fields are disposed before new ones are added. The types list must not be null. An
      // empty list leaves no fields.
      setLabelVisibility(types.isEmpty());
      parameters = new ArrayList<ServiceType>(types);
      // Remove the fields of the previous parameters
      for (Text text : fields) {
        // The data of the text is the associated label
        // We must dispose the label too
        ((Label)text.getData()).dispose();
        text.dispose();
      }
      fields.clear();
      // Then we add a field for each parameter
      for (ServiceType type : types) {
        // The field is labelled with the parameter's type class name.
        Text text = addField(this, type.getTypeClassName());
        fields.add(text);
        layout();
      }
    }
  }


  /**
   * Sets the visibility of the "no parameters label". The label is hidden
   * if <code>isVisible</code> is false, shown otherwise.
   * @param isVisible If true, the label will be shown.
   */
  private void setLabelVisibility(final boolean isVisible) {
    ((GridData)noParametersLabel.getLayoutData()).exclude = !isVisible;
    // exclude removes the hidden label from the grid. setVisible alone would leave an empty row
    // where it was.
    noParametersLabel.setVisible(isVisible);
  }


  /**
   * Returns a list containing all the values that have been set in the
   * text fields. The parameter order corresponds to the visual order, the
   * top text field corresponding to the first parameter.
   * @return List of all the values set as <code>Object</code> instances.
   */
  public List<Object> getValues() {
    // Always one String per field, in parameter order. A field the user never touched gives an
    // empty string.
    List<Object> values = new ArrayList<Object>();
    for (Text text : fields)
      values.add(text.getText());
    return values;
  }
}
