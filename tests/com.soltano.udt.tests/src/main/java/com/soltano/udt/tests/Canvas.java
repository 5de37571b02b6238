package com.soltano.udt.tests;

import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLElementFactory;
import com.soltano.udt.editor.GraphicalEditorWithPropertyBar;
import com.soltano.udt.editor.iface.InterfaceEditor;
import com.soltano.udt.editor.iface.InterfaceInput;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.internal.PartSite;

/**
 * The screen editor opened on a screen, with its property bar, canvas and palette built in the part by
 * the editor's own GraphicalEditorWithPropertyBar.createPartControl, as after a passed licence check
 * (the check itself is never passed: the part shows the licence message).
 */
final class Canvas {

    private Canvas() {
    }

    /** A button at that location ("x,y"), 40 x 20, in the parent. */
    static Part button(Part parent, String id, String location) throws Exception {
        Part part = UIMLElementFactory.createPart(parent);
        part.setPartClass("G:Button");
        part.setId(id);
        part.setAlias(id);
        part.setProperty("g:location", location);
        part.setProperty("g:size", "40,20");
        return part;
    }

    static InterfaceEditor open(Part screen) throws Exception {
        InterfaceInput input = new InterfaceInput(WorkbenchHelper.getInstance().getFileFor(screen), screen);
        InterfaceEditor editor = (InterfaceEditor) IDE.openEditor(Bench.page(), input, InterfaceEditor.ID, true);
        // the part's own composite, which holds the licence message: built as after a passed check
        List<Control> controls = new ArrayList<Control>();
        Bench.collect((Composite) ((PartSite) editor.getSite()).getModel().getWidget(), controls);
        Control licence = find(controls, Label.class);
        Composite parent = licence.getParent();
        licence.dispose();
        try {
            MethodHandles.privateLookupIn(InterfaceEditor.class, MethodHandles.lookup())
                .findSpecial(GraphicalEditorWithPropertyBar.class, "createPartControl",
                    MethodType.methodType(void.class, Composite.class), InterfaceEditor.class)
                .invoke(editor, parent);
        } catch (Throwable e) {
            throw new Exception(e);
        }
        IAction sync = action(editor, "com.soltano.udt.action.composite.SynchronizeCompositesAction");
        if (sync != null) {
            editor.getPropertyBar().addAction((SelectionAction) sync);
        }
        // what the editor's part listener does when the editor shows
        editor.getPropertyBar().createItems();
        parent.layout(true, true);
        // the workbench may give the new part its size later
        for (int i = 0; i < 100 && editor.getGraphicalViewer().getControl().getSize().y == 0; i++) {
            spin(50);
            parent.layout(true, true);
        }
        return editor;
    }

    /** Selects the edit parts of these models on the canvas (the last one primary). */
    static void select(InterfaceEditor editor, Object... models) {
        Object[] parts = new Object[models.length];
        for (int i = 0; i < models.length; i++) {
            parts[i] = part(editor, models[i]);
        }
        editor.getGraphicalViewer().setSelection(new StructuredSelection(parts));
        editor.selectionChanged(editor, editor.getGraphicalViewer().getSelection());
    }

    static GraphicalEditPart part(InterfaceEditor editor, Object model) {
        return (GraphicalEditPart) editor.getGraphicalViewer().getEditPartRegistry().get(model);
    }

    static IAction action(InterfaceEditor editor, String id) {
        return ((ActionRegistry) editor.getAdapter(ActionRegistry.class)).getAction(id);
    }

    /** Runs the event loop for that long. */
    static void spin(int millis) {
        Display display = Display.getCurrent();
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            if (!display.readAndDispatch()) {
                Thread.yield();
            }
        }
    }

    /** Fills the next dialog's controls, then presses its button. */
    static void answer(Consumer<List<Control>> fill, int button) {
        Display display = Display.getCurrent();
        Runnable[] answer = new Runnable[1];
        answer[0] = () -> {
            Shell[] shells = display.getShells();
            // the newest dialog first, not the workbench's report of an error logged before
            for (int i = shells.length - 1; i >= 0; i--) {
                Shell shell = shells[i];
                if (shell.isVisible() && shell.getData() instanceof Dialog
                    && !shell.getData().getClass().getName().contains("statushandlers")) {
                    List<Control> controls = new ArrayList<Control>();
                    Bench.collect(shell, controls);
                    try {
                        fill.accept(controls);
                        Bench.press(shell, button);
                    } catch (RuntimeException e) {
                        e.printStackTrace(System.out);
                        ((Dialog) shell.getData()).close();
                    }
                    return;
                }
            }
            display.timerExec(50, answer[0]);
        };
        display.asyncExec(answer[0]);
    }

    @SuppressWarnings("unchecked")
    static <T extends Control> T find(List<Control> controls, Class<T> type) {
        return (T) controls.stream().filter(type::isInstance).findFirst().get();
    }

    /** Closes the editors. */
    static void close(InterfaceEditor editor) {
        Bench.page().closeAllEditors(false);
    }
}
