package com.soltano.udt.palette.generic.qconnect.table;

import com.soltano.dom.uiml.Part;
import com.soltano.udt.palette.qconnect.IQuickConnectWizardPage;
import com.soltano.udt.services.wsdl.operations.WSDLOperation;

import java.util.List;
import java.util.Map;

import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * This page contributes to the command the set paramaters (or inputs) to the
 * WSDL operation.
 */
public class SetInputsPage extends WizardPage implements IQuickConnectWizardPage
{
  /**
   * Title and description are shown in the wizard header for this page.
   */
  private static final String DESCRIPTION = "Provide values for the WSDL parameters.";
  private static final String TITLE = "Set Parameter Values";

  /** Main composite added to the page */
  private SetInputsComposite composite = null;

  /** Data managed by this page */
  private Map<Object, Object> data = null;

  /**
   * Part on which the table is generated. It is used to build the command.
   */
  private Part part = null;

  /**
   * Listener that marks this page as complete when the composite fires a
   * modify event.
   */
  private Listener changeListener = new Listener() {
    // Marks the page complete whenever the composite fires SWT.Modify.
    @Override
    public void handleEvent(Event event) {
      setPageComplete(true);
    }
  };

  /**
   * Instanciates a new page with the description and title set to a specific
   * values. The {@link #createControl(Composite)} method must be called in
   * order to get content in the page.
   */
  public SetInputsPage() {
    super("Set Inputs Page");
    setTitle(TITLE);
    setDescription(DESCRIPTION);
  }


  /**
   * Adds the following command to the command that performs this quick connect:
   * <ul>
   * <li>A <code>WSDLToTableConnectCommand</code> that contributes the data
   * retrieved during the execution of the wizard page.
   * </ul>
   */
  @Override
  public void contributeTo(CompoundCommand command) {
    // Values are positional: entry i belongs to parameter i of the operation. Both setData and
    // createControl must have run before this.
    List values = composite.getValues();
    // This is the operation stored by SelectOperationPage.getData under SERVICE.
    WSDLOperation operation = (WSDLOperation)data.get(SelectOperationPage.SERVICE);
    WSDLToTableConnectCommand connectCommand =
        new WSDLToTableConnectCommand(operation, values, part);
    command.add(connectCommand);
  }


  /**
   * This page does not add any data; it returns the data it was given.
   */
  @Override
  public Map<Object, Object> getData() {
    // Returns the same map instance it received, so later pages see every entry added earlier.
    return data;
  }


  /**
   * The data provided to this page should provide the parameters used in the
   * WSDL operation in order to construct the text fields. The parameters
   * should be obtainable through {@link SelectOperationPage#SERVICE_PARAMETERS}.
   * If no parameters are registered, the page will not show anything.
   */
  @Override
  public void setData(Map<Object, Object> data) {
    this.data = data;
    // When the key is missing, the fields built by the previous call stay as they are.
    List parameters = (List)data.get(SelectOperationPage.SERVICE_PARAMETERS);
    if (parameters != null)
      composite.setParameters(parameters);
  }


  @Override
  public void createControl(Composite parent) {
    // The composite must exist before setData is called, because setData passes the parameters to
    // it.
    composite = new SetInputsComposite(parent, SWT.NONE);
    GridData data = new GridData();
    data.verticalAlignment = GridData.FILL;
    data.horizontalAlignment = GridData.FILL;
    data.grabExcessHorizontalSpace = true;
    data.grabExcessVerticalSpace = true;
    composite.setLayoutData(data);
    composite.addListener(SWT.Modify, changeListener);
    setControl(composite);
  }


  @Override
  public Part getPart() {
    return part;
  }


  /**
   * Sets the part on which the table is generated. This part instance is
   * used during the creation of the command in
   * {@link #contributeTo(CompoundCommand)}.
   */
  @Override
  public void setPart(Part part) {
    this.part = part;
  }

}
