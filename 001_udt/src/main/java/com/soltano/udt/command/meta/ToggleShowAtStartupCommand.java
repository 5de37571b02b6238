package com.soltano.udt.command.meta;

import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Meta;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.dom.uiml.UIMLElementFactory;
import com.soltano.udt.command.UDTCommand;

/**
 * 
 * ToggleShowAtStartupCommand.
 * Command used to toggle the existence of the meta part with the name &quot;show at startup&quot;.
 *
 */
public class ToggleShowAtStartupCommand extends UDTCommand {
	
	/**
	 * Evaluates to "true", the content given to a newly created meta.
	 */
	private static final String TRUE = Boolean.toString( Boolean.TRUE.booleanValue() );
	
	private Part part = null;
	
	public ToggleShowAtStartupCommand(Part part) {
		this.part = part;
	}
	
	/**
	 * Adds the meta when absent and removes it when present, so running it twice restores the
	 * first state; both cases run inside one batch.
	 */
	public void execute() {
		
		UIMLDocument doc = part.getDocument();
		try {
			// bulk changes
			doc.beginBatch();
			// get the Meta
			Meta show = part.getMeta("show at startup");
			if (show==null) {
				// doesn't exist, so create it
				show = UIMLElementFactory.createMeta(part);
				show.setName("show at startup");
				show.setContent(TRUE);
			} else {
				// delete it
				part.removeMeta(show);
			}
		} catch (ModelException ex) {
			// The error is printed only; the finally block still commits the batch.
			ex.printStackTrace();
		} finally {
			// end the bulk changes - commits the log
			doc.commitBatch();
		}
		
	}

	/**
	 * Toggles back: running the toggle again restores the first state.
	 */
	public void undo() {
		execute();
	}
}
