package com.soltano.udt.palette.content.layout;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;

/**
 * Constraints object which stores all of the details necessary to perform a full
 * layout calculation of a given component within a FormLayout parent container.
 *
 * A FormConstraints object should be defined via setConstraints() within a
 * FormLayout container on the child.  If no constraints exist within the
 * manager, a basic set of docking constraints will be created for that child.
 *
 * 
 */
public class FormConstraints {

	/*
	 * Positioning Type enumeration
	 * 
	 * Docked   - Component should be docked within some side of the parent
	 * Anchored - Component should be anchored along a set of positions 
	 */
	public enum Positioning {
		DOCKED, 
		ANCHORED
	}

	/*
	 * Available sides/corners to dock or anchor to
	 */
	public enum Side {
		NORTH,
		SOUTH,
		EAST,
		WEST,
		/**
		 * FILL sits with the compass sides so it can serve both as a dock side and as a key in the
		 * per-side anchor maps.
		 */
		FILL
	}

	/*
	 * Anchoring behavior within a docked component
	 *
	 *  NONE         - Anchoring is not used on the edge
	 *  FIXED        - Edge should be anchored with a fixed point (offset from corner)
	 *  PROPORTIONAL - Edge should be anchored with a proportional point (width %)
	 */
	public enum Anchoring {
		NONE,
		FIXED,
		PROPORTIONAL
	}
	
	// Positioning behavior (default of anchored because uninitizlized default is ignored)
	public Positioning positioning = Positioning.ANCHORED;

	// Docking location side (top, bottom, left, right, fill)
	public Side dockSide = Side.FILL;
	
	// Docking point within dockSide it is anchored to
	public float dockOffset = 100;
	
	// Docking anchoring behavior to adjacent side
	public Anchoring dockAnchoring = Anchoring.FIXED;

	// Sides to anchor to
	public Map<Side,Float> sideAnchorLocation = new HashMap<Side,Float>();

	// Anchoring behavior along each side
	public Map<Side,Anchoring> sideAnchoring = new HashMap<Side,Anchoring>();

	// Last recorded size of the component
	public Dimension ourSize = new Dimension(0,0);

	// Last recorded location of the component
	public Point ourLocation = new Point(0,0);

	// Last recorded size of the parent
	public Dimension parentDimension = new Dimension(0,0);

	// Last recorded status of using a FormLayout (must use zero offset if true, ignore otherwise)
	public boolean parentUsingFormLayout = false;
	
	/**
	 * Constructor.
	 */
	public FormConstraints() {
		// Every side, FILL included, gets an entry in both maps, so lookups never return null.
		// Locations start at 0 and anchoring at NONE, so no edge is anchored until one is set
		// explicitly.
		for (Side side : Side.values()) {
			// The cast turns the double literal into a float so it autoboxes to the Float the map
			// requires; a plain 0.0 would not compile here.
			this.sideAnchorLocation.put(side, (float) 0.0);
			this.sideAnchoring.put(side, Anchoring.NONE);
		}
	}
}
