/*
 * Contract for resolving the two end parts of an edge part, and for computing string property maps
 * for a given source and target pair.
 */
package com.soltano.udt.palette.domain;

import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;

import java.util.HashMap;

public interface IEdgeReconciler
{
	public HashMap<String, String> getSourceProperties( Part sourceNode, Part targetNode );

	public HashMap<String, String> getTargetProperties( Part sourceNode, Part targetNode );

	public Part getSource( Part edge ) throws ModelException;

	public Part getTarget( Part edge ) throws ModelException;
}
