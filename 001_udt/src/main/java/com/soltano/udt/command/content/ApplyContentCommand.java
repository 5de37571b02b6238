package com.soltano.udt.command.content;

import com.soltano.dom.uiml.Part;
import com.soltano.udt.command.UDTCommand;
import com.soltano.udt.palette.content.ContentTranslator;

/**
 * 
 * ApplyContentCommand.
 * Command that applies content to a Part, delegating to the specified ContentTranslator.
 * 
 */
public class ApplyContentCommand extends UDTCommand {
	
	private ContentTranslator translator = null;
	private Object data = null;
	private Part part = null;
	
	/**
	 * Constructs a ApplyContentCommand with the specified instance data.
	 * @param translator The ContentTranslator to handle this transformation.
	 * @param part The Part to transmograph.
	 * @param data The data.
	 */
	public ApplyContentCommand(ContentTranslator translator, Part part, Object data) {
		super();
		this.translator = translator;
		this.part = part;
		this.data = data;
	}
	
	/**
	 * Points the translator at this part first and only then passes the data, so the data lands on
	 * the intended part.
	 */
	public void execute() {
		// apply the data
		translator.setModel(part);
		translator.setData(data);
	}
	
	// cannot undo
	public boolean canUndo() {
		// No earlier content is kept anywhere, so there is nothing to restore.
		return false;
	}

}
