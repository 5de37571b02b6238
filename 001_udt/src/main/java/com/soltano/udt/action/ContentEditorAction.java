/*
 * Opens a pluggable content editor dialog for the focused component and applies the edited data as
 * a command. The dialog class is fixed at construction and also serves as the action id.
 * calculateEnabled uses the palette entry for the focused part's class to find the
 * ContentTranslator class paired with that dialog, and caches it and the Part model in fields that
 * run reuses. run builds the dialog reflectively, loads the translator's data into it, and on OK
 * executes a ContentEditorCommand with that data.
 */
package com.soltano.udt.action;

import com.soltano.dom.uiml.Part;
import com.soltano.udt.command.ContentEditorCommand;
import com.soltano.udt.editor.UDTEditor;
import com.soltano.udt.editpart.structural.ComponentEditPart;
import com.soltano.udt.palette.content.ContentTranslator;
import com.soltano.ui.dialog.ContentEditorShell;

import java.lang.reflect.Constructor;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Action to edit the contents of a UI Component
 * 
 */
public class ContentEditorAction extends AbstractUDTAction {

	private Class<ContentEditorShell> editorShellClass;
	/**
	 * Set by calculateEnabled; run uses whatever value was last computed for the selection.
	 */
	private Class<ContentTranslator<?, Object>> translatorClass;
	/**
	 * Assigned as a side effect of getPartClass and given to each new translator as its model.
	 */
	private Part uimlPart;

	public ContentEditorAction(IWorkbenchPart part,
			Class<ContentEditorShell> shellClass) {
		super(part);
		editorShellClass = shellClass;
		setId(shellClass.getSimpleName());
	}

	protected boolean calculateEnabled() {
		List objects = getSelectedObjects();
		if (objects.isEmpty() || (objects.size() < 1))
			return false;
		EditPart editPart = getFocusEditPart(objects);
		if (!(editPart instanceof ComponentEditPart))
			return false;
		ComponentEditPart componentPart = (ComponentEditPart) editPart;
		Boolean value = false;
		EditPartViewer viewer = componentPart.getViewer();
		if (viewer != null)
			value = (Boolean) componentPart.getViewer().getProperty(
					"class properties"); //$NON-NLS-1$
		// The action is disabled only when the viewer property named class properties is exactly
		// TRUE; a missing property leaves value null.
		if (Boolean.TRUE.equals(value))
			return false;
		String partClass = getPartClass(editPart);
		translatorClass = getTranslatorClass(partClass);
		if (translatorClass != null) {
			String name = getContentName(partClass);
			ContentTranslator<?, Object> translator = instantiateTranslator(translatorClass);
			// The menu label follows the palette's content name; for example, a name of Items
			// gives Edit Items...
			setText("Edit " + name + "..."); //$NON-NLS-2$
			return translator.isEnabled();
		} else
			return false;
	}

	/**
	 * Returns the first object's viewer focus part, which may differ from the selected objects, or
	 * null when the first object is not an EditPart.
	 */
	private EditPart getFocusEditPart(List objects) {
		Object object = objects.get(0);
		EditPart focus = null;
		if (object instanceof EditPart)
			focus = ((EditPart) object).getViewer().getFocusEditPart();
		return focus;
	}

	private String getPartClass(EditPart editPart) {
		uimlPart = (Part) editPart.getModel();
		return uimlPart.getPartClass();
	}

	private Class<ContentTranslator<?, Object>> getTranslatorClass(
			String partClass) {
		return ((UDTEditor) getWorkbenchPart()).getDomain().getPaletteRoot(null)
				.getEntryByPartClass(partClass).getContentModel(editorShellClass);
	}

	private ContentTranslator<?, Object> instantiateTranslator(
			Class<ContentTranslator<?, Object>> cTranslator) {
		ContentTranslator<?, Object> translator = null;
		try {
			translator = cTranslator.newInstance();
			translator.setModel(uimlPart);
			translator.setWorkbenchPart(getWorkbenchPart());
			translator.setEditParts(getSelectedObjects());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return translator;
	}

	private String getContentName(String partClass) {
		return ((UDTEditor) getWorkbenchPart()).getDomain().getPaletteRoot(null)
				.getEntryByPartClass(partClass).getContentEditorName(editorShellClass);
	}

	@Override
	public void run() {
		try {
			Shell shell = Display.getCurrent().getActiveShell();
			// The dialog class must have a public constructor that takes a single Shell.
			Class[] paramTypes = { Shell.class };
			Object[] params = { shell };
			Constructor<?> cConstructor = editorShellClass
					.getConstructor(paramTypes);
			ContentEditorShell editor = (ContentEditorShell) cConstructor
					.newInstance(params);
			ContentTranslator<?, Object> translator = instantiateTranslator(translatorClass);
			Object model = translator.getData();
			editor.setDataModel(model);
			editor.setBlockOnOpen(true);
			if (editor.open() == Window.OK)
				execute(new ContentEditorCommand((ContentTranslator) translator, model));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
