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
 * Page that allows the user to select the binding operation.
 * The result of this page is set within the <code>WSDLOperation</code>
 * instance.
 *
 */
public class SelectOperationPage extends WizardPage implements IQuickConnectWizardPage
{
  /**
   * Keys this page writes into the shared wizard data. SetInputsPage reads both of them.
   */
  public static final String SERVICE = "service";
  public static final String SERVICE_PARAMETERS = "service parameters";

  private static final String DESCRIPTION = "Select the operation to be used.";
  private static final String TITLE = "Select Operation";

  /** Main composite added to the page */
  private SelectOperationComposite composite = null;

  /** Data managed by this page */
  private Map<Object, Object> data = null;

  /** Part on which the table is generated. */
  private Part part = null;

  /**
   * Listener used to inform that this state is complete. This listener is
   * fired when a row of the <code>SelectOperationComposite</code> is selected.
   * If no row is selected then the page will be not be complete.
   */
  private Listener changeListener = new Listener() {
    @Override
    public void handleEvent(Event event) {
      // Any selection change marks the page complete. isPageComplete still returns false while no
      // row is selected, so clearing the selection blocks the page again.
      setPageComplete(true);
    }
  };


  /**
   * Instanciates a new select output page with the default description and
   * title.
   */
  public SelectOperationPage() {
    super("Select Output Page");
    setTitle(TITLE);
    setDescription(DESCRIPTION);
  }


  /**
   * Selecting the operation does not give a command.
   */
  @Override
  public void contributeTo(CompoundCommand command) {
    // Contributes nothing
  }


  /**
   * Data obtained from this page is the bound operation and its parameters
   */
  @Override
  public Map<Object, Object> getData() {
    // Writes into the map given to setData, so setData must run first. A row must also be
    // selected. The parameters are stored next to the operation so the next page can build one
    // field per parameter.
    WSDLOperation operation = composite.getSelectedOperation();
    List parameters = operation.getParameters();
    data.put(SERVICE_PARAMETERS, parameters);
    data.put(SERVICE, operation);
    return data;
  }


  /**
   * The incoming data should contain the WSDL operations as a list (with key
   * <code>WSDLSourcePage.WSDL_SERVICES</code>) obtainable from the
   * previous page, {@link WSDLSourcePage}.
   * If no data is provided then the page will not display anything.
   */
  @Override
  public void setData(Map<Object, Object> data) {
    this.data = data;
    // When the key is missing, the table keeps whatever operations it already showed.
    List operations = (List)data.get(WSDLSourcePage.WSDL_SERVICES);
    if (operations != null)
      composite.setOperations(operations);
  }


  /**
   * Creates and adds the <code>SelectOperationComposite</code> to the
   * page.
   */
  @Override
  public void createControl(Composite parent) {
    composite = new SelectOperationComposite(parent, SWT.NONE);
    GridData data = new GridData();
    data.verticalAlignment = GridData.FILL;
    data.horizontalAlignment = GridData.FILL;
    data.grabExcessHorizontalSpace = true;
    data.grabExcessVerticalSpace = true;
    composite.setLayoutData(data);
    composite.addListener(SWT.Modify, changeListener);
    setControl(composite);
  }


  /**
   * This page is not complete if no row has been selected.
   */
  @Override
  public boolean isPageComplete() {
    // The selection is checked before the flag from super. A page flagged complete still counts as
    // incomplete until a row is selected.
    WSDLOperation operation = composite.getSelectedOperation();
    if (operation == null)
      return false;
    return super.isPageComplete();
  }


  /**
   * Returns the part where the table is added.
   * @return <code>Part</code> against which the table is generated.
   */
  @Override
  public Part getPart() {
    return part;
  }


  /**
   * Sets the part on which the table is generated.
   */
  @Override
  public void setPart(Part part) {
    this.part = part;
  }
}
