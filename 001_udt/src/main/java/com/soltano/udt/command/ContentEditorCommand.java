package com.soltano.udt.command;

import com.soltano.udt.palette.content.ContentTranslator;

/**
 * A generic command for setting content in a widget.
 */
public class ContentEditorCommand extends UDTCommand
{

	private ContentTranslator<Object, ?> translator;
	private Object model;
	private Object oldModel;
	
	public ContentEditorCommand(ContentTranslator<Object, ?> translator, Object model)
	{
		this.translator = translator;
		this.model = model;
	}
	
	/**
	 * Undo is offered only after execute has captured a non-null previous value.
	 */
	public boolean canUndo() {
		if(oldModel != null)
			return true;
		
		return false;
	}

	public void execute() {
		oldModel = translator.getData();
		((ContentTranslator) translator).setData(model);
	}
	
	/**
	 * The captured value is applied, and execute captures the current one in turn, so repeated
	 * redo/undo toggles between two states.
	 */
	public void redo() {
		// Switch the model objects
		model = oldModel;
		// Now apply the swapped model
		execute();
	}
	
	public void undo() {
		// Switch the model objects
		model = oldModel;
		// Now apply the swapped model
		execute();
	}

}
