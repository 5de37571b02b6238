package com.soltano.udt.tests;

import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.udt.ui.wizard.page.UDTNewProjectCreationPage;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/**
 * What the workbench tests share: projects made by the new-project page's creation code, dialogs
 * answered, widgets found.
 */
final class Bench {

    private Bench() {
    }

    static IWorkbenchPage page() {
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    }

    /**
     * A UIML project made by the page's creation code that runs after a passed licence check (the
     * check itself is never passed), then made the current project.
     */
    static IProject project(String name) throws Exception {
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
        if (!project.exists()) {
            Shell shell = new Shell();
            try {
                UDTNewProjectCreationPage page = new UDTNewProjectCreationPage();
                page.setInitialProjectName(name);
                page.createControl(shell);
                Method create = UDTNewProjectCreationPage.class.getDeclaredMethod("createProject", IProgressMonitor.class);
                create.setAccessible(true);
                create.invoke(page, new NullProgressMonitor());
            } finally {
                shell.dispose();
            }
        }
        WorkbenchHelper.getInstance().setCurrentProject(name);
        return project;
    }

    static UIMLDocument master(IProject project) {
        return WorkbenchHelper.getInstance().getMasterDocument(project);
    }

    static List<Part> screens(IProject project) {
        return WorkbenchHelper.getInstance().getDocHelper().getScreenParts(master(project));
    }

    /**
     * Answers the next dialog: types the text into its first field (if not null), keeps the texts it
     * shows ("(disabled)" after a disabled button), then presses the button.
     */
    static List<String> answer(String text, int button) {
        List<String> shown = new ArrayList<String>();
        Display display = Display.getCurrent();
        Runnable[] answer = new Runnable[1];
        answer[0] = () -> {
            for (Shell shell : display.getShells()) {
                if (shell.isVisible() && shell.getData() instanceof Dialog) {
                    List<Control> controls = new ArrayList<Control>();
                    collect(shell, controls);
                    for (Control c : controls) {
                        if (text != null && c instanceof Text) {
                            ((Text) c).setText(text);
                            break;
                        }
                    }
                    for (Control c : controls) {
                        String s = c instanceof Text ? ((Text) c).getText() : c instanceof Label ? ((Label) c).getText()
                            : c instanceof Button ? ((Button) c).getText() + (c.isEnabled() ? "" : " (disabled)") : null;
                        shown.add(s);
                    }
                    press(shell, button);
                    return;
                }
            }
            display.timerExec(50, answer[0]);
        };
        display.asyncExec(answer[0]);
        return shown;
    }

    /** Presses that button of the dialog the shell shows. */
    static void press(Shell shell, int button) {
        try {
            Method press = Dialog.class.getDeclaredMethod("buttonPressed", int.class);
            press.setAccessible(true);
            press.invoke(shell.getData(), button);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The thumbnail widgets the navigator's viewer shows. */
    static Control[] thumbnails(StructuredViewer viewer) {
        return ((Composite) ((ScrolledComposite) viewer.getControl()).getContent()).getChildren();
    }

    /** The control and all controls below it. */
    static void collect(Control control, List<Control> into) {
        into.add(control);
        if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                collect(child, into);
            }
        }
    }
}
