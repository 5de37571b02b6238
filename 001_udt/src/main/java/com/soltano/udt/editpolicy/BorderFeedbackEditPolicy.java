package com.soltano.udt.editpolicy;

import com.soltano.udt.figure.BoundedImageFigure;

import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.editpolicies.GraphicalEditPolicy;

/**
 * Gives the host figure feedback. An add or create request targeting it gets a 5-pixel line
 * border, and on BoundedImageFigure hosts the "toggle border" request toggles the locator border.
 */
public class BorderFeedbackEditPolicy extends GraphicalEditPolicy {

	/**
	 * This property defines a request type to toggle border visibility, which simply alternates
	 * between visible and invisible.
	 */
	public static String REQ_BORDER = "toggle border";

	public static final String TOGGLE_BORDER_VISIBILITY = "TOGGLE_BORDER_VISIBILITY";

	/**
	 * Border used to highlight the host as a drop target.
	 */
	private Border highlightBorder = new LineBorder(5);

	/**
	 * Last border the host was assigned. It is restored when the highlight is erased.
	 */
	private Border lastBorder = null;

	/**
	 * @see org.eclipse.gef.editpolicies.GraphicalEditPolicy#eraseSourceFeedback(Request)
	 */
	public void eraseSourceFeedback(Request request) {
		Object reqType = request.getType();
		// Show and erase both toggle, so a matched show/erase pair leaves the locator border as it
		// was.
		if (REQ_BORDER.equals(reqType))
			toggleBorder(request);
	}

	/**
	 * @see org.eclipse.gef.editpolicies.GraphicalEditPolicy#showSourceFeedback(Request)
	 */
	public void showSourceFeedback(Request request) {
		Object reqType = request.getType();
		if (REQ_BORDER.equals(reqType))
			toggleBorder(request);
	}

	/**
	 * @see org.eclipse.gef.editpolicies.GraphicalEditPolicy#eraseTargetFeedback(Request)
	 */
	public void eraseTargetFeedback(Request request) {
		Object reqType = request.getType();
		if (RequestConstants.REQ_ADD.equals(reqType))
			toggleHighlight(false);
		else if (RequestConstants.REQ_CREATE.equals(reqType))
			toggleHighlight(false);

	}

	/**
	 * @see org.eclipse.gef.editpolicies.GraphicalEditPolicy#showTargetFeedback(Request)
	 */
	public void showTargetFeedback(Request request) {
		Object reqType = request.getType();

		if (RequestConstants.REQ_ADD.equals(reqType))
			toggleHighlight(true);
		else if (RequestConstants.REQ_CREATE.equals(reqType))
			toggleHighlight(true);
	}

	private void toggleBorder(Request request) {
		IFigure figure = getHostFigure();
		if (figure instanceof BoundedImageFigure)
			((BoundedImageFigure) figure).toggleLocatorBorder();
	}

	private void toggleHighlight(boolean on) {
		IFigure figure = getHostFigure();
		// Erasing restores the saved border, which is null when none has been saved yet.
		if (on) {
			Border localBorder = figure.getBorder();
			figure.setBorder(highlightBorder);
			// The previous border is saved only if it is a real border and not the highlight
			// itself, so a repeated show does not overwrite the saved border with the highlight.
			if (localBorder != null && !localBorder.equals(highlightBorder))
				lastBorder = localBorder;
		} else
			figure.setBorder(lastBorder);
	}

}
