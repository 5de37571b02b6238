package com.soltano.udt.palette.generic.qconnect.table;

import com.soltano.dom.uiml.Part;
import com.soltano.udt.palette.qconnect.IQuickConnectWizardPage;
import com.soltano.udt.services.wsdl.operations.WSDLOperation;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * This page allows the user to select the WSDL source URL. The next page of
 * the Quick Connect proposes to the user all the operations found there.
 * @see SelectOperationPage
 */
public class WSDLSourcePage extends WizardPage implements IQuickConnectWizardPage
{
  /**
   * Key for the fetched List of WSDLOperation. SelectOperationPage.setData reads it to fill its
   * table.
   */
  public static final String WSDL_SERVICES = "wsdl services";

  private static final String DESCRIPTION = "Select the WSDL source.";
  private static final String TITLE = "Select WSDL";

  /** Main composite added to the page */
  private WSDLSourceComposite composite = null;

  /** Data managed by this page */
  private Map<Object, Object> data = null;

  /** Part on which the table is generated. */
  private Part part = null;

  /**
   * Listener used to inform that this state is complete. This listener is
   * fired when the URL of the <code>WSDLSourceComposite</code> is modified.
   */
  private Listener changeListener = new Listener() {
    @Override
    public void handleEvent(Event event) {
      // Any edit marks the page complete. isPageComplete still rejects an empty URL.
      setPageComplete(true);
    }
  };

  /**
   * Instanciates a new WSDL source page with title and description. The
   * created composite can be obtained with a call to
   * {@link #createControl(Composite)} (which will be called by the wizard
   * when needed).
   */
  public WSDLSourcePage() {
    super("WSDL source page");
    setTitle(TITLE);
    setDescription(DESCRIPTION);
  }


  /**
   * Selecting the WSDL doc does not give a command.
   */
  @Override
  public void contributeTo(CompoundCommand command) {
    // Contributes nothing
  }


  /**
   * Data obtained from this page are the services obtained from the provided
   * WSDL URL.
   */
  @Override
  public Map<Object, Object> getData() {
    // This page may receive no map through setData, so it creates its own.
    if (data == null)
      data = new HashMap<Object, Object>();
    // Each call to getData fetches the WSDL again. A failed fetch stores an empty list, not null.
    List services = fetchWSDL(composite.getURL());
    data.put(WSDL_SERVICES, services);
    return data;
  }


  /**
   * Keeps the incoming data; the fetched services are added to it in
   * {@link #getData()}.
   */
  @Override
  public void setData(Map<Object, Object> data) {
    this.data = data;
  }


  /**
   * Creates and adds the <code>WSDLSourceComposite</code> to the
   * page.
   */
  @Override
  public void createControl(Composite parent) {
    composite = new WSDLSourceComposite(parent, SWT.NONE);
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
   * This page is not complete if no URL has been specified.
   */
  @Override
  public boolean isPageComplete() {
    String url = composite.getURL();
    // A URL made only of spaces passes this check.
    if (url == null || url.isEmpty())
      return false;
    return super.isPageComplete();
  }


  /**
   * Fetches the WSDL for the operations. This method returns a list of
   * all the valid operations that can be contacted via the provided URL.
   * If no operations are found, an empty list is returned.
   * @param url URL of the WSDL document or of the service itself.
   * @return List of operations found at the given location or empty if no
   *         operations are found.
   */
  private List<WSDLOperation> fetchWSDL(final String url) {
    IWizardContainer container = getContainer();
    FetchWSDLOperationsJob job = new FetchWSDLOperationsJob(url);
    try {
      // fork is false, so the job runs on the UI thread and blocks it until done. cancelable is
      // true, so the container offers a cancel button.
      container.run(false, true, job);
    }
    catch(InvocationTargetException e) {
      e.printStackTrace();
      MessageDialog.openError(getShell(), TITLE,
          "The WSDL could not be fetched from " + url + ". No operations are available.");
    }
    catch(InterruptedException e) {
      e.printStackTrace();
      MessageDialog.openWarning(getShell(), TITLE,
          "The WSDL fetch was cancelled. No operations are available.");
    }
    // After an exception or a cancel, this is whatever the job held: the empty list unless parsing
    // had already completed.
    return job.getServices();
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
