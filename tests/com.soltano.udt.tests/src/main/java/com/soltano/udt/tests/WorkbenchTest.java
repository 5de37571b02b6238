package com.soltano.udt.tests;

import static org.junit.Assert.assertNotNull;

import org.eclipse.ui.PlatformUI;
import org.junit.Test;

public class WorkbenchTest {

    @Test
    public void theWorkbenchRuns() {
        assertNotNull(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
    }
}
