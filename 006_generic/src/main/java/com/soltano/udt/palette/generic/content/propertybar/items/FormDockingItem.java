/*
 * Builds a property-bar editor for a list of form constraints, with five buttons (north, west,
 * fill, east, south) for choosing a dock side and two radio buttons for fixed or proportional
 * anchoring. The current constraints live in attributesList, and only its first entry is read,
 * both to draw the UI and as the source of sizes. A click makes or edits a constraint,
 * recalculateOffsets sets its dock offset from the stored sizes, and handleValueChanged stores it,
 * notifies listeners and redraws. setValue brings values in from outside and also ends in
 * updateUI, which enables or disables the whole item depending on whether the parent uses a form
 * layout.
 */
package com.soltano.udt.palette.generic.content.propertybar.items;

import com.soltano.udt.palette.content.layout.FormConstraints;
import com.soltano.udt.palette.content.propertybar.PropertyBarItem;
import com.soltano.udt.palette.generic.content.propertybar.PropertyBarButton;
import com.soltano.udt.palette.generic.images.GenericPaletteImages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class FormDockingItem extends PropertyBarItem<List<FormConstraints>> {

	/**
	 * Side buttons, created in createControl; updateUI dereferences them, so createControl must
	 * run before any value is set.
	 */
	private PropertyBarButton north;
	private PropertyBarButton south;
	private PropertyBarButton east;
	private PropertyBarButton west;
	private PropertyBarButton fill;

	/**
	 * Both radios share one parent composite, so SWT lets at most one of them be selected at a
	 * time.
	 */
	private Button fixed;
	private Button proportional;

	/**
	 * The current constraints; every reader takes only index 0, so any further entries are stored
	 * and passed on but never shown.
	 */
	private ArrayList<FormConstraints> attributesList = null;

	public FormDockingItem() {
		this.attributesList = new ArrayList<FormConstraints>();
	}

	/**
	 * Hook method for creating the particular control that is specific to this
	 * property item.
	 * 
	 * @param parent
	 */
	protected void createControl(Composite parent) {

		GridLayout gridLayout = new GridLayout();
		// Columns 1 to 3 hold west, fill and east, and column 4 holds the anchoring composite.
		gridLayout.numColumns = 4;
		gridLayout.horizontalSpacing = 2;
		gridLayout.verticalSpacing = 2;
		gridLayout.marginHeight = 2;
		gridLayout.marginWidth = 2;
		gridLayout.makeColumnsEqualWidth = false;
		parent.setLayout(gridLayout);

		// north
		this.north = new PropertyBarButton(parent, SWT.NONE);
		this.north.setAlignment(PropertyBarButton.CENTER);
		this.north.setBackground(ColorConstants.lightGray);
		this.north.setForeground(ColorConstants.gray);
		this.north.setRounded(true);
		this.north.setParentBackground(ColorConstants.white);
		// The highlight colour is taken from the grandparent, so the button blends with the
		// surrounding bar rather than with the white grid.
		this.north.setHighlight(parent.getParent().getBackground());
		final GridData gridDataGridData5 = new GridData(SWT.CENTER, SWT.CENTER, false, false);
		// Spanning three columns centres north over the west, fill and east row.
		gridDataGridData5.horizontalSpan = 3;
		gridDataGridData5.widthHint = 80;
		gridDataGridData5.heightHint = 13;
		this.north.setLayoutData(gridDataGridData5);

		final Composite anchorComposite = new Composite(parent, SWT.NONE);
		anchorComposite.setBackground(ColorConstants.white);

		// Structure it
		final RowLayout rowLayout = new RowLayout();
		rowLayout.justify = true;
		rowLayout.type = SWT.VERTICAL;
		anchorComposite.setLayout(rowLayout);

		GridData gridData = new GridData();
		gridData.grabExcessVerticalSpace = false;
		gridData.horizontalAlignment = SWT.CENTER;
		gridData.verticalAlignment = SWT.CENTER;
		// Spanning three rows keeps column 4 filled for every row, so rows 2 and 3 put their
		// buttons only in columns 1 to 3.
		gridData.verticalSpan = 3;
		anchorComposite.setLayoutData(gridData);
		
		// Fixed
		fixed = new Button(anchorComposite, SWT.RADIO);
		fixed.setImage(GenericPaletteImages.getImage("IMG_ANCHOR_LINK"));
		fixed.setBackground(ColorConstants.white);
		// Fixed starts disabled; updateUI enables both radios only once a docked constraint is
		// shown.
		fixed.setEnabled(false);
		fixed.setToolTipText("fixed"); //$NON-NLS-1$

		// Proportional
		proportional = new Button(anchorComposite, SWT.RADIO);
		proportional.setImage(GenericPaletteImages.getImage("IMG_ANCHOR_PERCENT"));
		proportional.setBackground(ColorConstants.white);
		proportional.setEnabled(true);
		proportional.setToolTipText("proportional"); //$NON-NLS-1$

		// west
		this.west = new PropertyBarButton(parent, SWT.NONE);
		this.west.setAlignment(PropertyBarButton.CENTER);
		this.west.setBackground(ColorConstants.lightGray);
		this.west.setForeground(ColorConstants.gray);
		this.west.setRounded(true);
		this.west.setParentBackground(ColorConstants.white);
		this.west.setHighlight(parent.getParent().getBackground());
		final GridData gridDataGridData_1 = new GridData(SWT.CENTER, SWT.CENTER, false, false);
		// Narrow and tall (16 by 26), so west sits at the left edge of the middle row; east uses
		// the same size on the right.
		gridDataGridData_1.widthHint = 16;
		gridDataGridData_1.heightHint = 26;
		this.west.setLayoutData(gridDataGridData_1);

		// fill
		this.fill = new PropertyBarButton(parent, SWT.NONE);
		this.fill.setAlignment(PropertyBarButton.CENTER);
		this.fill.setBackground(ColorConstants.lightGray);
		this.fill.setForeground(ColorConstants.gray);
		this.fill.setRounded(true);
		this.fill.setParentBackground(ColorConstants.white);
		this.fill.setHighlight(parent.getParent().getBackground());
		// Fill grabs the spare width, so it takes whatever middle-row space west and east leave.
		final GridData gridDataGridData9 = new GridData(SWT.FILL, SWT.FILL, true, false);
		this.fill.setLayoutData(gridDataGridData9);

		// east
		this.east = new PropertyBarButton(parent, SWT.NONE);
		this.east.setAlignment(PropertyBarButton.CENTER);
		this.east.setBackground(ColorConstants.lightGray);
		this.east.setForeground(ColorConstants.gray);
		this.east.setRounded(true);
		this.east.setParentBackground(ColorConstants.white);
		this.east.setHighlight(parent.getParent().getBackground());
		final GridData gridDataGridData_3 = new GridData(SWT.CENTER, SWT.CENTER, false, false);
		gridDataGridData_3.widthHint = 16;
		gridDataGridData_3.heightHint = 26;
		this.east.setLayoutData(gridDataGridData_3);

		// south
		this.south = new PropertyBarButton(parent, SWT.NONE);
		this.south.setAlignment(PropertyBarButton.CENTER);
		this.south.setBackground(ColorConstants.lightGray);
		this.south.setForeground(ColorConstants.gray);
		this.south.setRounded(true);
		this.south.setParentBackground(ColorConstants.white);
		this.south.setHighlight(parent.getParent().getBackground());
		// Aligned to the top so south sits directly under the middle row.
		final GridData gridDataGridData5_1 = new GridData(SWT.CENTER, SWT.TOP, false, false);
		gridDataGridData5_1.horizontalSpan = 3;
		gridDataGridData5_1.widthHint = 80;
		gridDataGridData5_1.heightHint = 13;
		this.south.setLayoutData(gridDataGridData5_1);

		// Listen
		MouseAdapter mouseListener = new MouseAdapter() {

			@Override
			public void mouseUp(MouseEvent e) {

				FormConstraints attributes = null;
				if ((attributesList != null) && (attributesList.size() > 0)) {
					// The branches below read fields of this entry without checking it, so a value
					// must already be stored by setValue or an earlier change.
					attributes = attributesList.get(0);
				}

				FormConstraints newAttributes = new FormConstraints();

				// Clicking a side docks to it, but clicking the side that is already docked
				// switches to ANCHORED. For example, if the stored entry is DOCKED at NORTH,
				// clicking north yields ANCHORED, while clicking south yields DOCKED at SOUTH.
				newAttributes.positioning = FormConstraints.Positioning.DOCKED;
				
				if (e.getSource() == north) {
					if ((attributes.dockSide == FormConstraints.Side.NORTH)
							&& (attributes.positioning == FormConstraints.Positioning.DOCKED)) {
						newAttributes.positioning = FormConstraints.Positioning.ANCHORED;
					} else {
						newAttributes.dockSide = FormConstraints.Side.NORTH;
					}
				} else if (e.getSource() == south) {
					if ((attributes.dockSide == FormConstraints.Side.SOUTH)
							&& (attributes.positioning == FormConstraints.Positioning.DOCKED)) {
						newAttributes.positioning = FormConstraints.Positioning.ANCHORED;
					} else {
						newAttributes.dockSide = FormConstraints.Side.SOUTH;
					}
				} else if (e.getSource() == east) {
					if ((attributes.dockSide == FormConstraints.Side.EAST)
							&& (attributes.positioning == FormConstraints.Positioning.DOCKED)) {
						newAttributes.positioning = FormConstraints.Positioning.ANCHORED;
					} else {
						newAttributes.dockSide = FormConstraints.Side.EAST;
					}
				} else if (e.getSource() == west) {
					if ((attributes.dockSide == FormConstraints.Side.WEST)
							&& (attributes.positioning == FormConstraints.Positioning.DOCKED)) {
						newAttributes.positioning = FormConstraints.Positioning.ANCHORED;
					} else {
						newAttributes.dockSide = FormConstraints.Side.WEST;
					}
				} else if (e.getSource() == fill) {
					if ((attributes.dockSide == FormConstraints.Side.FILL)
							&& (attributes.positioning == FormConstraints.Positioning.DOCKED)) {
						newAttributes.positioning = FormConstraints.Positioning.ANCHORED;
					} else {
						newAttributes.dockSide = FormConstraints.Side.FILL;
					}
				}
				// The anchoring is carried over, since the new constraint otherwise holds only
				// positioning and, when docking, the side.
				newAttributes.dockAnchoring = attributes.dockAnchoring;
				
				ArrayList<FormConstraints> temp = new ArrayList<FormConstraints>();
				temp.add(newAttributes);
				// Offsets are worked out before handleValueChanged replaces the stored list, so
				// the sizes come from the entry that was shown before the click.
				recalculateOffsets(temp);
				
				handleValueChanged(temp);

			}

		};

		north.addMouseListener(mouseListener);
		south.addMouseListener(mouseListener);
		east.addMouseListener(mouseListener);
		west.addMouseListener(mouseListener);
		fill.addMouseListener(mouseListener);
		
		SelectionAdapter selectionListener = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				FormConstraints attributes = null;
				// Unlike the mouse path, this edits the stored entry in place instead of building
				// a new one.
				if ((attributesList != null) && (attributesList.size() > 0)) {
					attributes = attributesList.get(0);
				}

				if ((e.getSource() == fixed) && (fixed.getSelection())) {
					attributes.dockAnchoring = FormConstraints.Anchoring.FIXED;
				} else if ((e.getSource() == proportional) && (proportional.getSelection())) {
					attributes.dockAnchoring = FormConstraints.Anchoring.PROPORTIONAL;
				} else {
					// A radio also fires when it loses its selection; those events, and any other
					// source, end here without notifying anyone.
					return;
				}
				
				ArrayList<FormConstraints> temp = new ArrayList<FormConstraints>();
				temp.add(attributes);
				recalculateOffsets(temp);
				
				handleValueChanged(temp);	
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// Default selection is treated the same as a normal selection.
				widgetSelected(e);
			}
		};
		
		fixed.addSelectionListener(selectionListener);
		proportional.addSelectionListener(selectionListener);

	}
	
	/**
	 * Sets dockOffset on each DOCKED entry from the first stored entry's sizes, never from the
	 * entry's own fields. FILL and non-docked entries keep their current offset.
	 */
	private void recalculateOffsets(List<FormConstraints> values) {
		FormConstraints attributes = null;
		
		if (values != null) {
			
			if ((attributesList != null) && (attributesList.size() > 0)) {
				attributes = attributesList.get(0);
			}
			
			try {
				for (FormConstraints attr : values) {
					if (attr.positioning == FormConstraints.Positioning.DOCKED) {
						switch (attr.dockAnchoring) {
						case FIXED :
							switch (attr.dockSide) {
							case NORTH:
							case SOUTH:
								// FIXED uses the stored size in pixels: height for north or south
								// (a height of 50 gives 50), width for east or west.
								attr.dockOffset = attributes.ourSize.height;
								break;
							case EAST :
							case WEST :
								attr.dockOffset = attributes.ourSize.width;
								break;
							}
							break;
						case PROPORTIONAL :
							switch (attr.dockSide) {
							case NORTH:
							case SOUTH:
								// PROPORTIONAL uses the float ratio of own size to parent size.
								// For example, a height of 50 in a parent 200 high gives 0.25, and
								// the cast keeps the division from rounding down to 0.
								attr.dockOffset = (float) attributes.ourSize.height / attributes.parentDimension.height;
								break;
							case EAST :
							case WEST :
								attr.dockOffset = (float) attributes.ourSize.width / attributes.parentDimension.width;
								break;
							}
							break;
						}
					}
				}
			} catch (Exception wTF) {
				wTF.printStackTrace();
			}
		}
		
	}

	/**
	 * This is triggered when any of our particular controls generate a valid
	 * state change. Our super-class can handle the rest of the notification
	 * process.
	 * 
	 * @param newValue
	 */
	protected void handleValueChanged(List<FormConstraints> newValue) {
		// The stored entries are replaced before listeners are told, so updateUI sees them in the
		// stored list.
		if (newValue != null) {
			// A null value leaves the stored list unchanged but is still passed on to listeners.
			attributesList.clear();
			for (FormConstraints attribute : newValue ) {
				attributesList.add(attribute);
			}
		}
		fireValueChanged(newValue);
		updateUI();
	}

	/**
	 * Update the widget to accurately reflect what is selected on the canvas.
	 */
	@Override
	public void setValue(List<FormConstraints> myValue) {
		// The list is always cleared, but values are copied only while the item is active;
		// otherwise updateUI shows the empty, disabled state.
		attributesList.clear();
		if ((isActive()) && (myValue != null)) {
			for (FormConstraints attribute : myValue ) {
				attributesList.add(attribute);
			}
		}
		updateUI();
	}
	
	/**
	 * Make the UI reflect the stored values
	 */
	private void updateUI() {

		// Get colors
		Color highlight = ColorConstants.darkGray;
		Color unselected = ColorConstants.lightGray;

		FormConstraints attributes = null;
		if ((attributesList != null) && (attributesList.size() > 0)) {
			attributes = attributesList.get(0);
		}
		
		// Rounded borders mark the side buttons as usable only when the parent uses a form layout;
		// otherwise no border is drawn.
		if ((attributes != null) && (attributes.parentUsingFormLayout)) {
			north.setBorder(PropertyBarButton.BORDER_ROUNDED);
			south.setBorder(PropertyBarButton.BORDER_ROUNDED);
			east.setBorder(PropertyBarButton.BORDER_ROUNDED);
			west.setBorder(PropertyBarButton.BORDER_ROUNDED);
			fill.setBorder(PropertyBarButton.BORDER_ROUNDED);			
		} else {
			north.setBorder(SWT.NONE);
			south.setBorder(SWT.NONE);
			east.setBorder(SWT.NONE);
			west.setBorder(SWT.NONE);
			fill.setBorder(SWT.NONE);					
		}
		

		// Everything is first reset to unselected so that only the current dock side stays
		// highlighted.
		if ((attributes != null) && (attributes.positioning == FormConstraints.Positioning.DOCKED) && (attributes.parentUsingFormLayout)) {
			north.setBackground(unselected);
			south.setBackground(unselected);
			east.setBackground(unselected);
			west.setBackground(unselected);
			fill.setBackground(unselected);

			switch (attributes.dockSide) {
			case NORTH :
				north.setBackground(highlight);
				break;
			case SOUTH :
				south.setBackground(highlight);
				break;
			case EAST :
				east.setBackground(highlight);
				break;
			case WEST :
				west.setBackground(highlight);
				break;
			case FILL :
				fill.setBackground(highlight);
				break;
			}

			fixed.setEnabled(true);
			proportional.setEnabled(true);

			// Selection is set on both radios explicitly, since setting it from code is not tied
			// to the other radio's state.
			switch (attributes.dockAnchoring) {
			case FIXED :
				fixed.setSelection(true);
				proportional.setSelection(false);
				break;
			case PROPORTIONAL :
				proportional.setSelection(true);
				fixed.setSelection(false);
				break;
			}
			
		} else {
			north.setBackground(unselected);
			south.setBackground(unselected);
			east.setBackground(unselected);
			west.setBackground(unselected);
			fill.setBackground(unselected);

			// The disposed checks let this path run while the widgets are being torn down.
			if (!fixed.isDisposed()) {
				fixed.setSelection(false);
				fixed.setEnabled(false);
			}
			if (!proportional.isDisposed()) {
				proportional.setSelection(false);
				proportional.setEnabled(false);
			}
		}

		// Only usable when the parent uses a form layout
		if ((attributes != null) && (attributes.parentUsingFormLayout)) {
			this.getControl().setEnabled(true);
			this.setActive(true);
		} else { 
			this.getControl().setEnabled(false);
			this.setActive(false);
		}
		
		// Redraws the whole control area, and the final true also redraws its children, so the new
		// colours and borders show at once.
		getControl().redraw(0, 0, getControl().getSize().x, getControl().getSize().y, true);
		
	}

}
