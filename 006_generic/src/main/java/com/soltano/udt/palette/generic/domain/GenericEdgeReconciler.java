/*
 * Reads an edge's endpoints from its child parts: the first child is the source and the last is
 * the target. A target needs at least two children, so a lone child is a source with no target.
 * Both property lookups return null.
 */
package com.soltano.udt.palette.generic.domain;

import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.udt.palette.domain.IEdgeReconciler;

import java.util.HashMap;
import java.util.List;

public class GenericEdgeReconciler implements IEdgeReconciler {

	public Part getSource(Part part) throws ModelException {
		List<Part> parts = part.getParts();

		if (parts != null && parts.size() != 0) {
			return parts.get(0);
		}

		return null;
	}

	public Part getTarget(Part part) throws ModelException {
		List<Part> parts = part.getParts();

		if (parts != null && parts.size() > 1) {
			return parts.get(parts.size() - 1);
		}

		return null;
	}
	
	public HashMap<String, String> getSourceProperties(Part source, Part partModel)
	{
		return null;
	}

	public HashMap<String, String> getTargetProperties(Part target, Part partModel)
	{
		return null;
	}

}
