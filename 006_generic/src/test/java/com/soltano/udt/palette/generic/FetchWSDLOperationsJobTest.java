package com.soltano.udt.palette.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.soltano.udt.palette.generic.qconnect.table.FetchWSDLOperationsJob;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.Test;

/**
 * The part that runs without a workspace: the quick-connect's operation page fetches the
 * operations of the WSDL the user named; an unreadable WSDL is reported and leaves the list empty.
 */
public class FetchWSDLOperationsJobTest {

	@Test
	public void fetchesTheOperationsOrNoneForABadUrl() throws Exception {
		FetchWSDLOperationsJob job = new FetchWSDLOperationsJob(getClass().getResource("/calc.wsdl").toString());
		job.run(new NullProgressMonitor());
		assertEquals("Add", job.getServices().get(0).getOperationName());

		FetchWSDLOperationsJob missing = new FetchWSDLOperationsJob("file:/no/such/service.wsdl");
		try {
			missing.run(new NullProgressMonitor());
			fail("an unreadable WSDL must be reported");
		} catch (InvocationTargetException e) {
			assertTrue(missing.getServices().isEmpty());
		}
	}
}
