package com.soltano.udt.tests;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Runs the workbench tests once the workbench has started, when the system property udt.tests is set; prints
 * the closing line "N passed, N failed" and ends the process with exit code 1 on a failure.
 */
public class WorkbenchTestRunner implements IStartup {

    static final Class<?>[] TESTS = { PluginDeclarationsTest.class, PaletteTest.class, PreferencesTest.class,
        ProjectTest.class, NavigatorTest.class, EditorTest.class, UimlViewTest.class,
        ScreenEditorTest.class, CompositesTest.class, BehaviorWorkbenchTest.class, GenericWorkbenchTest.class };

    @Override
    public void earlyStartup() {
        if (System.getProperty("udt.tests") == null) {
            return;
        }
        Display display = PlatformUI.getWorkbench().getDisplay();
        display.asyncExec(() -> {
            int code = 1;
            try {
                // udt.tests=true runs all; else a comma-separated list of test class simple names
                String only = "," + System.getProperty("udt.tests") + ",";
                Result result = new JUnitCore().run(java.util.Arrays.stream(TESTS)
                    .filter(t -> only.equals(",true,") || only.contains("," + t.getSimpleName() + ","))
                    .toArray(Class<?>[]::new));
                for (Failure failure : result.getFailures()) {
                    System.out.println("FAILED " + failure.getTestHeader());
                    System.out.println(failure.getTrace());
                }
                int failed = result.getFailureCount();
                System.out.println("workbench: " + (result.getRunCount() - failed) + " passed, " + failed + " failed");
                code = failed == 0 && result.getRunCount() > 0 ? 0 : 1;
            } catch (Throwable e) {
                // e.g. a project bundle that did not resolve (the test bundle requires it optionally)
                e.printStackTrace(System.out);
                System.out.println("workbench: 0 passed, 1 failed");
            }
            System.out.flush();
            Runtime.getRuntime().halt(code);
        });
    }
}
