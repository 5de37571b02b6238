package com.soltano.udt.action.navigator;

import com.soltano.core.navigator.NavigatorAction;
import com.soltano.core.navigator.NavigatorView;
import com.soltano.core.util.workbench.DocHelper;
import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.udt.command.structural.CreateScreenCommand;
import com.soltano.udt.editor.iface.InterfaceInput;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * An action used to create new screens in the navigation view. It does this
 * by running the DocHelper, saving the new document and opening it in an editor.
 */
public class NewScreenAction extends NavigatorAction {

	/**
	 * Creates a new full screen action to create new screens.
	 * @param parent  the navigator view.
	 */
	public NewScreenAction(NavigatorView parent) {
		super(parent);
	}

	protected boolean calculateEnabled() {
		// Always enabled, whatever the selection.
		return true;
	}
	
	protected void runWithStack() {
		WorkbenchHelper helper;
		Part screen;
		IFile file;
		InterfaceInput input;
		CreateScreenCommand create;
		
		helper = WorkbenchHelper.getInstance();
		create = new CreateScreenCommand();
		this.execute(create);
		
		// The result is read only after execute, once the command has created the screen.
		screen = create.getResult();
		file = helper.getFileFor(screen);
		input = new InterfaceInput(file, screen);
		// This id must match the id the interface editor is registered under.
		this.getNavigator().openEditor(input, "com.soltano.udt.editor.InterfaceEditor");
	}
	
	protected void runWithoutStack() {
		try {
			Part screen;
			WorkbenchHelper helper;
			DocHelper docHelper;
			IFile file;
			InterfaceInput input;
			UIMLDocument doc;
			
			helper = WorkbenchHelper.getInstance();
			docHelper = helper.getDocHelper();
			screen = docHelper.createScreen(helper.getCurrentUIMLProject());
			
			file = helper.getFileFor(screen);
			
			doc = screen.getDocument();
			input = new InterfaceInput(file, screen);
			// The editor opens before the save. A ModelException from creation or saving is only
			// printed, and if the save fails the editor is already open.
			this.getNavigator().openEditor(input, "com.soltano.udt.editor.InterfaceEditor");
			
			docHelper.saveDocument(doc, new NullProgressMonitor());
			
		} catch (ModelException e) {
			e.printStackTrace();
		}
	}

}
