package com.soltano.udt.editpart;

import com.soltano.renderer.communication.InterfaceID;
import com.soltano.renderer.communication.Metadata;
import com.soltano.renderer.communication.Request;
import com.soltano.udt.editor.PermissionsManager;
import com.soltano.udt.editpart.structural.ComponentEditPart;
import com.soltano.udt.palette.domain.Domain;

/**
 * WYSIWYG Behavior of non visual/satellite views
 */
public class NonVisualEditPart
	extends ComponentEditPart
{
	/**
	 * Instantiate the EditPart
	 * 
	 * @param domain the Domain that supports this part
	 * @param interfaceID the unique InterfaceID to be mapped to this EditPart
	 * @param permissions the minimum permissions expected of this part
	 */
	public NonVisualEditPart(Domain domain, InterfaceID interfaceID, PermissionsManager permissions)
	{
		// Domain, ID and permissions go unchanged to ComponentEditPart.
		super(domain, interfaceID, permissions);		
	}
	/**
	 * Update the Figure of this EditPart with incoming Metadata
	 * 
	 * @param metadata the new incoming Metadata
	 */
	public void updateFigure(Metadata.PartMetadata metadata)
	{
		//not used in non visual
	}

	/**
	 * Handle an incoming Request to the EditPart
	 * 
	 * @param instruction the incomming Request
	 */
	public void handleToolkitInstruction(Request instruction)
	{
		// Non-visual parts have no figure to update, so only requests are handled, entirely by
		// ComponentEditPart.
		super.handleToolkitInstruction(instruction);
	}
}
