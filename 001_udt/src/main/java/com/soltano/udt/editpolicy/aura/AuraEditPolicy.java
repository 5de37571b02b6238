package com.soltano.udt.editpolicy.aura;

import com.soltano.dom.uiml.Part;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.editpolicies.SelectionEditPolicy;
import org.eclipse.swt.graphics.Color;

/**
 * An edit policy which draw auras on the active structure
 * 
 */
public class AuraEditPolicy extends SelectionEditPolicy {

	/** The list containing the aura figures to be displayed */
	List<AuraFigure> auras;

	/**
	 * Instance a new <code>AuraEditPolicy</code> object
	 */
	public AuraEditPolicy() {

		// Instance a new <code>LinkedList</code> object
		auras = new LinkedList<AuraFigure>();
	}

	/**
	 * @see SelectionEditPolicy#hideSelection()
	 */
	@Override
	protected void hideSelection() {

		// Check for empty list
		if (auras.isEmpty())
			return;

		// Get the figure that is being used for the handles
		IFigure handlesLayer = getLayer(LayerConstants.HANDLE_LAYER);

		// Remove the handles
		Iterator<AuraFigure> iterator = auras.iterator();

		// Each aura is taken off the handle layer and disposed, which detaches its zoom and
		// ancestor listeners; skipping dispose would leave the zoom manager calling into a figure
		// that is no longer shown.
		while (iterator.hasNext()) {
			AuraFigure auraFigure = iterator.next();
			handlesLayer.remove(auraFigure);
			auraFigure.dispose();
		}


		// The list starts empty again, so the next showSelection adds to a fresh list.
		auras = new LinkedList<AuraFigure>();
	}

	/**
	 * @see SelectionEditPolicy#showSelection()
	 */
	@Override
	protected void showSelection() {

		EditPart part = this.getHost();
		Object host = part.getModel();

		if (!(host instanceof Part))
			return;
		// Get the current semantic element

		Part element = (Part) host;

		// Only the active aura is drawn, and with no active aura nothing is shown.
		AuraExtender aura = AuraManager.getInstance().getActiveAura();

		if (aura == null) {
			return;
		}

		Color color = aura.getColor(element);

		String toDrawString = aura.getText(element);

		// Null or empty text means no figure is built, so no listeners get registered for this
		// host.
		if (toDrawString == null || toDrawString.equals("")) {
			return;
		}

		AuraFigure auraFigure = new AuraFigure((GraphicalEditPart) part, color);

		// Get the figure that is being used for the handles

		IFigure handlesLayer = getLayer(LayerConstants.HANDLE_LAYER);

		// Add the aura and move it to the top of the handles layer
		auraFigure.setText(toDrawString);
		handlesLayer.add(auraFigure, 0);
		// Keeping the figure here is what lets hideSelection remove and dispose it later.
		auras.add(auraFigure);

	}

}
