package com.soltano.udt.palette.generic.qconnect.table;

import com.soltano.udt.services.wsdl.exceptions.WSDLParserException;
import com.soltano.udt.services.wsdl.operations.WSDLOperation;
import com.soltano.udt.services.wsdl.parser.WSDLOperationsParser;

import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.List;

import javax.wsdl.WSDLException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Job used to fetch the WSDL operations.
 *
 */
public class FetchWSDLOperationsJob implements IRunnableWithProgress
{
  /** Retrieved operations */
  private List<WSDLOperation> services = Collections.emptyList();

  /** Used for retrieving the document */
  private String url = null;

  /**
   * Instanciates a new job for retrieving the operations from the given
   * URL.
   * @param url URL used to fetch the parameters.
   */
  public FetchWSDLOperationsJob(final String url) {
    this.url = url;
  }


  /**
   * Runs the job and fetch the operations. The retrieved operations can be
   * obtained from {@link #getServices}.
   */
  @Override
  public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
    // The size of the fetch is unknown, so the monitor shows indeterminate progress.
    monitor.beginTask("Fetching", IProgressMonitor.UNKNOWN);

    WSDLOperationsParser parser = new WSDLOperationsParser();
    try {
      // If the parser throws either checked exception, the list stays the empty list set at
      // construction and the failure is passed to the caller.
      services = parser.getServices(url);
    }
    catch(WSDLParserException e) {
      throw new InvocationTargetException(e);
    }
    catch(WSDLException e) {
      throw new InvocationTargetException(e);
    }

    monitor.done();
  }


  /**
   * Returns the retrieved operations.
   * @return Retrieved operations or empty list if no operations were found.
   */
  public List<WSDLOperation> getServices() {
    // This is the field itself, not a copy. Before run completes, it is an immutable empty list.
    return services;
  }

}
