package com.soltano.udt.editpart;

import com.soltano.renderer.communication.Metadata;
import com.soltano.renderer.communication.Request;

/**
 * EditPart extension AbstractRenderedEditPart extends
 */
public interface IRenderedEditPart  
{	
	/**
	 * Handle an incoming Request to the EditPart
	 * @param r the incomming Request
	 */
	public abstract void handleToolkitInstruction(Request r);
	
    /** 
     * Update the Figure of this EditPart with incoming Metadata
     * @param m the new incoming Metadata
     */
	public abstract void updateFigure(Metadata.PartMetadata m);
}
