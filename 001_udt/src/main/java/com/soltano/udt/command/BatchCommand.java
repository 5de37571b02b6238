package com.soltano.udt.command;

import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.dom.uiml.UIMLElement;

import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;

/**
 * A BatchCommand is a CompoundCommand that also uses UIMLDocument
 * begin and end batch operations to perform the operation as a whole.
 */
public class BatchCommand extends CompoundCommand
{
	
	protected UIMLElement context = null;
	
	public BatchCommand(UIMLElement context) {
		super();
		this.context = context;
	}
	
	/**
	 * Children run in list order inside one document batch. A ModelException is printed, the
	 * children already run are undone and the error is rethrown unchecked. commitBatch sits in
	 * finally, so the batch is closed even when a
	 * child throws.
	 */
	public final void execute() {
		UIMLDocument doc = context.getDocument();
		int done = 0;
		try {
			doc.beginBatch();
			List commands = getCommands();
			for(int i=0; i<commands.size(); i++) {
				Command command = (Command)commands.get(i);
				command.execute();
				done++;
			}
		} catch (ModelException e) {
			e.printStackTrace();
			List commands = getCommands();
			for(int j=done-1; j>=0; j--)
				((Command)commands.get(j)).undo();
			throw new RuntimeException(e);
		} finally {
			doc.commitBatch();
		}
	}
	
	public void undo() {
		UIMLDocument doc = context.getDocument();
		int undone = 0;
		try {
			doc.beginBatch();
			List commands = getCommands();
			// Undo walks the children in reverse, so each one is undone against the state its own
			// execute left.
			for(int i=commands.size()-1; i>=0; i--) {
				Command command = (Command)commands.get(i);
				command.undo();
				undone++;
			}
		} catch (ModelException e) {
			e.printStackTrace();
			List commands = getCommands();
			for(int j=commands.size()-undone; j<commands.size(); j++)
				((Command)commands.get(j)).redo();
			throw new RuntimeException(e);
		} finally {
			doc.commitBatch();
		}
	}

}
