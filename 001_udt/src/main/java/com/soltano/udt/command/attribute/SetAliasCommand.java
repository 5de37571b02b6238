package com.soltano.udt.command.attribute;

import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.exception.UIMLException;
import com.soltano.udt.command.UDTCommand;

public class SetAliasCommand extends UDTCommand {
	private Part part = null;
	private String alias = null;

	public SetAliasCommand(Part part,String alias) {
		super();
		this.part = part;
		this.alias = alias;
	}

	/**
	 * Swaps the part's alias with the stored one, so running it again reverts the change.
	 */
	@Override
	public void execute() {
		try {
			String tmp = part.getAlias();
			part.setAlias(alias);
			// Keeps the replaced alias so the next execute swaps it back; if getAlias or setAlias
			// throws, the stored alias stays unchanged.
			alias = tmp;
		} catch (UIMLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Running execute again swaps the old alias back in.
	 */
	@Override
	public void undo() {
		execute();
	}

	public void dispose() {
		part = null;
		alias = null;
	}

}
