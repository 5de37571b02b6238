/*
 * Shows and edits the side anchoring of the form constraints of the current selection, using a
 * small panel with a central button and four side buttons whose images show each side's anchoring.
 * The held list `attributesList` is shared state: `setValue` and `handleValueChanged` refill it,
 * and its first entry drives both the button images and the next anchoring. A click on a side
 * rotates that side's anchoring for every held constraint. It then recomputes each constraint's
 * anchor location and sends the new list through `handleValueChanged`, which fires the change and
 * refreshes the panel. `updateUI` enables the item and marks it active only when the first
 * constraint's parent uses form layout, and `setValue` accepts constraints only while the item is
 * active.
 */
package com.soltano.udt.palette.generic.content.propertybar.items;

import com.soltano.udt.palette.content.layout.FormConstraints;
import com.soltano.udt.palette.content.layout.FormConstraints.Anchoring;
import com.soltano.udt.palette.content.layout.FormConstraints.Positioning;
import com.soltano.udt.palette.content.layout.FormConstraints.Side;
import com.soltano.udt.palette.content.propertybar.PropertyBarItem;
import com.soltano.udt.palette.generic.content.propertybar.PropertyBarButton;
import com.soltano.udt.palette.generic.images.GenericPaletteImages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * An item in the form that displays anchor settings for each side of a
 * control. Selecting a side button cycles that side through the anchoring states.
 *
 */
public class FormAnchoringItem extends PropertyBarItem<List<FormConstraints>> {

	private PropertyBarButton north;
	private PropertyBarButton south;
	private PropertyBarButton east;
	private PropertyBarButton west;
	private PropertyBarButton widget;
	/**
	 * Holds references to the constraints of the current selection, not copies, so rotating
	 * anchoring here changes those objects in place.
	 */
	private ArrayList<FormConstraints> attributesList = new ArrayList<FormConstraints>();
	
	private Image fixedImage;
	private Image percentImage;
	
	/**
	 * Geometry of the central button, in pixels. The side buttons use fixed offsets inside it:
	 * north at x 37, about (95 - 20) / 2, and east at x 75, which is 95 - 20, flush with the right
	 * edge.
	 */
	private final static int widgetX = 0;
	private final static int widgetY = 0;
	private final static int widgetWidth = 95;
	private final static int widgetHeight = 34;
	private final static int buttonSize = 20;
	
	/**
	 * Creates this UI part.
	 * 
	 * @param parent the parent
	 */
	protected void createControl(final Composite parent) {
		GridLayout parentLayout = new GridLayout();
		parentLayout.numColumns = 1;
		parentLayout.horizontalSpacing = 0;
		parentLayout.verticalSpacing = 0;
		parentLayout.marginTop = 0;
		parentLayout.marginBottom = 0;
		parentLayout.marginLeft = 0;
		parentLayout.marginRight = 0;
		// Only the 3-pixel margins are nonzero, so the single column holds the central button with
		// a small frame around it.
		parentLayout.marginHeight = 3;
		parentLayout.marginWidth = 3;
		parentLayout.makeColumnsEqualWidth = false;
		parent.setLayout(parentLayout);
		
		// The images are loaded here and used by `updateButtonStyle`, so this method must run
		// before `updateUI` shows a fixed or proportional side.
		fixedImage = GenericPaletteImages.getImage("IMG_ANCHOR_LINK");
		percentImage = GenericPaletteImages.getImage("IMG_ANCHOR_PERCENT");
				
		widget = new PropertyBarButton(parent, SWT.NONE);
		widget.setBackground(ColorConstants.lightGray);
		widget.setRounded(true);
		widget.setParentBackground(ColorConstants.white);
		widget.setHighlight(ColorConstants.buttonDarkest);
		widget.setBounds(widgetX, widgetY, widgetWidth, widgetHeight);
		
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		gridData.widthHint = widgetWidth;
		gridData.heightHint = widgetHeight;
		widget.setLayoutData(gridData);
		
		// The side buttons are children of the central button and are placed by absolute bounds,
		// not by a layout.
		north = new PropertyBarButton(widget, SWT.NONE);
		north.setAlignment(PropertyBarButton.CENTER);
		north.setBackground(ColorConstants.white);
		north.setParentBackground(ColorConstants.white);
		north.setHighlight(ColorConstants.lightGray);
		north.setBorder(PropertyBarButton.BORDER_ALL);
		north.setRounded(false);
		north.setBounds(37, 0, buttonSize, buttonSize);

		west = new PropertyBarButton(widget, SWT.NONE);
		west.setAlignment(PropertyBarButton.CENTER);
		west.setBackground(ColorConstants.white);
		west.setParentBackground(ColorConstants.white);
		west.setHighlight(ColorConstants.lightGray);
		west.setBorder(PropertyBarButton.BORDER_ALL);
		west.setRounded(false);
		west.setBounds(0, buttonSize, buttonSize, buttonSize);
		
		east = new PropertyBarButton(widget, SWT.NONE);
		east.setAlignment(PropertyBarButton.CENTER);
		east.setBackground(ColorConstants.white);
		east.setParentBackground(ColorConstants.white);
		east.setHighlight(ColorConstants.lightGray);
		east.setBorder(PropertyBarButton.BORDER_ALL);
		east.setRounded(false);
		east.setBounds(75, buttonSize, buttonSize, buttonSize);
		
		south = new PropertyBarButton(widget, SWT.NONE);
		south.setAlignment(PropertyBarButton.CENTER);
		south.setBackground(ColorConstants.white);
		south.setParentBackground(ColorConstants.white);
		south.setHighlight(ColorConstants.lightGray);
		south.setBorder(PropertyBarButton.BORDER_ALL);
		south.setRounded(false);
		south.setBounds(37, 34, buttonSize, buttonSize);
		
		// Reacts on mouse release. One listener serves all five buttons, and the handler tells
		// them apart by the event source.
		MouseAdapter mouseDownListener = new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				handleAnchorPointClick(e);
			}
		};
					
		north.addMouseListener(mouseDownListener);
		south.addMouseListener(mouseDownListener);
		east.addMouseListener(mouseDownListener);
		west.addMouseListener(mouseDownListener);
		// A click on the central button also goes to the handler, which keeps the north side and
		// starts from fresh constraints.
		widget.addMouseListener(mouseDownListener);

	}
	
	/**
	 * {@inheritDoc}
	 */
	protected void handleValueChanged(List<FormConstraints> newValue) {
		// Null or empty input keeps the previously held constraints, but the change is still fired
		// and the panel refreshed.
		if(newValue != null && newValue.size() > 0)
			addDataListItemsToAttributesList(newValue);

		this.fireValueChanged(newValue);
		updateUI();
	}
	
	@Override
	public void setValue(List<FormConstraints> allConstraints) {
		// While inactive the list stays empty, so `updateUI` shows every side as NONE and leaves
		// the item disabled and inactive.
		attributesList.clear();
		if(isActive()) {
			addDataListItemsToAttributesList(allConstraints);
		} else {
			attributesList.clear();
		}
		updateUI();
	}
	
	/**
	 * Replaces the held constraints with the given ones.
	 * 
	 * @param allConstraints the constraints to hold, may be null
	 */	
	private void addDataListItemsToAttributesList(List<FormConstraints> allConstraints) {
		attributesList.clear();
		
		// Null leaves the list empty, which `updateUI` treats as no selection.
		if(allConstraints == null)
			return;
		
		for(FormConstraints current : allConstraints) {
			attributesList.add(current);
		}
	}
	

	private void handleAnchorPointClick(MouseEvent e) {
		// NORTH is the default, so clicks on the north button and on the central button both
		// target the north side.
		Side targetSide = Side.NORTH;
		List<FormConstraints> valueToPass = new ArrayList<FormConstraints>();
		
		int numberOfAssociatedEditparts = attributesList.size();

		if(e.getSource() == east)
			targetSide = Side.EAST;
		else if (e.getSource() == south)
			targetSide = Side.SOUTH;
		else if (e.getSource() == west)
			targetSide = Side.WEST;

		// Rotation happens first and mutates the held constraints, so the inner switches below
		// read the already rotated anchoring.
		rotateAnchoring(attributesList, targetSide);
		
		for(int i = 0; i < numberOfAssociatedEditparts; i++) {
			FormConstraints originalConstraints = attributesList.get(i);
			// For an anchored constraint the same, already rotated object is reused. For a fresh
			// `FormConstraints` the inner switch reads the new object's own side anchoring
			// instead.
			FormConstraints newConstraints = originalConstraints;
			
			// start from fresh constraints when not anchored or the whole widget was clicked
			if(originalConstraints.positioning != Positioning.ANCHORED ||
					e.getSource().equals(widget)) {
				newConstraints = new FormConstraints();
			}
			
			switch(targetSide) {
				case NORTH:
					// NONE stores 0, FIXED stores the distance from the parent's top, and
					// PROPORTIONAL stores that distance as a fraction of parent height. For
					// example, y 50 in a parent 200 high gives 0.25. A zero height gives infinity
					// or NaN through float division rather than an exception.
					switch( newConstraints.sideAnchoring.get(Side.NORTH) ) {
						case NONE:
							newConstraints.sideAnchorLocation.put(Side.NORTH, 0f);
							break;
						
						case FIXED:
							newConstraints.sideAnchorLocation.put(Side.NORTH, 
									(float)originalConstraints.ourLocation.y);
							break;
						
						case PROPORTIONAL:
							newConstraints.sideAnchorLocation.put(Side.NORTH,
										(float)originalConstraints.ourLocation.y / 
										originalConstraints.parentDimension.height);
							break;
					}
					break;

				case SOUTH:
					switch( newConstraints.sideAnchoring.get(Side.SOUTH) ) {
						case NONE:
							newConstraints.sideAnchorLocation.put(Side.SOUTH, 0f);
							
							break;
						
						case FIXED:

							// The distance from the parent's bottom edge. For example, parent
							// height 200, y 50 and height 30 give 120 for FIXED, and 120 / 200 =
							// 0.6 for PROPORTIONAL.
							int sizeFromBottom = originalConstraints.parentDimension.height - 
								originalConstraints.ourLocation.y - originalConstraints.ourSize.height;
							newConstraints.sideAnchorLocation.put(Side.SOUTH, 
									(float)sizeFromBottom);
							
							break;
						
						case PROPORTIONAL:
							sizeFromBottom = originalConstraints.parentDimension.height - 
								originalConstraints.ourLocation.y - originalConstraints.ourSize.height;
							newConstraints.sideAnchorLocation.put(Side.SOUTH, 
									(float)sizeFromBottom / 
									originalConstraints.parentDimension.height);
							
							break;
					}
					
					break;

				case EAST:
					switch( newConstraints.sideAnchoring.get(Side.EAST) ) {
						case NONE:
							newConstraints.sideAnchorLocation.put(Side.EAST, 0f);
							break;
						
						case FIXED:
							// The distance from the parent's right edge. For example, parent width
							// 300, x 40 and width 100 give 160 for FIXED, and about 0.533 for
							// PROPORTIONAL.
							int sizeFromRight = originalConstraints.parentDimension.width - 
								originalConstraints.ourLocation.x - originalConstraints.ourSize.width;
							newConstraints.sideAnchorLocation.put(Side.EAST, 
									(float)sizeFromRight);
							break;
						
						case PROPORTIONAL:
							sizeFromRight = originalConstraints.parentDimension.width - 
								originalConstraints.ourLocation.x - originalConstraints.ourSize.width;
							newConstraints.sideAnchorLocation.put(Side.EAST, 
									(float)sizeFromRight / 
									originalConstraints.parentDimension.width);
							break;
					}

					break;
					
				case WEST:
					switch(newConstraints.sideAnchoring.get(Side.WEST) ) {
					case NONE:
						newConstraints.sideAnchorLocation.put(Side.WEST, 0f);
						break;
					
					case FIXED:
						// West mirrors north on the x axis: for example, x 60 in a parent 240 wide
						// gives 60 for FIXED or 0.25 for PROPORTIONAL.
						newConstraints.sideAnchorLocation.put(Side.WEST, 
								(float)originalConstraints.ourLocation.x);
						break;
					
					case PROPORTIONAL:
						newConstraints.sideAnchorLocation.put(Side.WEST, 
									(float)originalConstraints.ourLocation.x / 
									originalConstraints.parentDimension.width);
						break;
				}
					break;
			}
			
			valueToPass.add(newConstraints);
		}
		
		// The new list replaces the held one, so later clicks rotate these new objects.
		handleValueChanged(valueToPass);
	}

	/**
	 * Moves the target side to the next `Anchoring` constant in declaration order, wrapping from
	 * the last to the first. The first constraint's current value decides the next value, and
	 * every other constraint is set to it, so mixed anchorings become uniform after one click. A
	 * null or empty list changes nothing.
	 */
	private void rotateAnchoring(List<FormConstraints> constraintsList, Side targetSide) {
		if(constraintsList == null || constraintsList.size() <= 0)
			return;
		
		// the first one decides the next anchoring for all
		FormConstraints first = constraintsList.get(0);
		
		int nextAnchorOrdinal = (first.sideAnchoring.get(targetSide).ordinal() + 1) % Anchoring.values().length;
		Anchoring nextAnchoring = Anchoring.values()[nextAnchorOrdinal];
		first.sideAnchoring.put(targetSide, nextAnchoring);
		
		for(int i = 1; i < constraintsList.size(); i++) {
			constraintsList.get(i).sideAnchoring.put(targetSide, nextAnchoring);
		}		
	}
	
	private void updateUI() {
		FormConstraints attribute = null;
		
		// Only the first constraint is shown, even when several are selected.
		if(attributesList.size() > 0)
			attribute = attributesList.get(0);
		
		if(attribute == null) {
			updateButtonStyle(north, Anchoring.NONE);
			updateButtonStyle(south, Anchoring.NONE);
			updateButtonStyle(east, Anchoring.NONE);
			updateButtonStyle(west, Anchoring.NONE);
		} else {
			// Positioning values other than DOCKED and ANCHORED match no case and leave the button
			// images unchanged.
			switch(attribute.positioning) {
				case DOCKED:
					updateButtonStyle(north, Anchoring.NONE);
					updateButtonStyle(south, Anchoring.NONE);
					updateButtonStyle(east, Anchoring.NONE);
					updateButtonStyle(west, Anchoring.NONE);
					break;
				case ANCHORED:
					updateButtonStyle(north, attribute.sideAnchoring.get(Side.NORTH));
					updateButtonStyle(south, attribute.sideAnchoring.get(Side.SOUTH));
					updateButtonStyle(east, attribute.sideAnchoring.get(Side.EAST));
					updateButtonStyle(west, attribute.sideAnchoring.get(Side.WEST));
					break;
			}
		}
		
		// Activity set here decides whether the next `setValue` call keeps the constraints it is
		// given.
		if(attribute != null && attribute.parentUsingFormLayout) {
			getControl().setEnabled(true);
			setActive(true);
		} else {
			getControl().setEnabled(false);
			setActive(false);
		}
		
		// Repaints the whole control area. The final `true` also repaints the child buttons so the
		// new images appear.
		getControl().redraw(0, 0, getControl().getSize().x, getControl().getSize().y, true);
	}
	
	private void updateButtonStyle(PropertyBarButton button, Anchoring style) {
		// Switching on a null style throws `NullPointerException`, so each side must have an entry
		// in `sideAnchoring` whenever the positioning is ANCHORED.
		switch(style) {
		case NONE:
			button.setBackgroundImage(null);
			break;
			
		case FIXED:
			button.setBackgroundImage(fixedImage);
			break;
		case PROPORTIONAL:
			button.setBackgroundImage(percentImage);
			break;
		}
	}
}
