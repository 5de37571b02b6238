package com.soltano.udt.editpart.anchor;

import org.eclipse.draw2d.AbstractConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;

/**
 * Anchors a connection at the centre of its owner figure, whatever the reference point.
 */
public class CenterPointConnectionAnchor extends AbstractConnectionAnchor {

	public CenterPointConnectionAnchor(IFigure owner) {
		super(owner);
	}

	public Point getLocation(Point reference) {
		Point center = getOwner().getBounds().getCenter();
		getOwner().translateToAbsolute(center);
		return center;
	}
}
