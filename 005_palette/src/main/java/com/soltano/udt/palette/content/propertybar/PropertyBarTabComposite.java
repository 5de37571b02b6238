/*
 * Hosts property bar items in a grid that scrolls horizontally. The composite holds a
 * ScrolledComposite whose content composite lays the items out in the requested number of columns.
 * addItem registers an item, builds its controls inside the content and updates the scroll range;
 * disposeItems removes them again. The scroller and the content each paint a vertical gradient
 * from blue to white as their background.
 */
package com.soltano.udt.palette.content.propertybar;

import com.soltano.core.util.ColorConstants;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class PropertyBarTabComposite extends Composite {

	private ScrolledComposite scroller = null;
	private Composite control = null;
	/**
	 * A Vector keeps insertion order, which matches the order in which the items appear in the
	 * grid.
	 */
	private List<PropertyBarItem<Object>> items = new Vector<PropertyBarItem<Object>>();

	public PropertyBarTabComposite(Composite parent, int style, int numColumns) {
		super(parent, style);
		initialize(numColumns);
	}
	
	public void addItem(PropertyBarItem<Object> item) {
		items.add(item);
		// initialize adds the item's controls as the last children of the content, so items fill
		// the grid cells in the order they were added.
		item.initialize(getContent());
		// With expand enabled, scrolling begins at the minimum size; it is recomputed after each
		// add so that a new item widens the scrollable range.
		scroller.setMinSize(control.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}
	
	/**
	 * Disposes each item's outer composite and forgets the items; the scroller's minimum size is
	 * left unchanged.
	 */
	public void disposeItems() {
		for (PropertyBarItem<Object> i : items) {
			Composite control = i.getControl();
			control.dispose();
		}
		items.clear();
	}
	
	public List<PropertyBarItem<Object>> getItems() {
		// Read-only view; items change only through addItem and disposeItems.
		return Collections.unmodifiableList(items);
	}
	
	private void initialize(int numColumns) {
		
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.makeColumnsEqualWidth = false;
		layout.marginBottom = 0;
		layout.marginTop = 0;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		
		GridLayout controlLayout = new GridLayout();
		controlLayout.marginBottom = 0;
		controlLayout.numColumns = numColumns;
		controlLayout.makeColumnsEqualWidth = false;
		controlLayout.marginTop = 0;
		controlLayout.marginHeight = 0;
		
		GridData data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;

		// Only a horizontal scroll bar is created, so content taller than the scroller cannot be
		// scrolled.
		scroller = new ScrolledComposite(this, SWT.H_SCROLL);
		scroller.setLayoutData(data);
		scroller.setBackgroundMode(SWT.INHERIT_FORCE);
		scroller.setBackground(ColorConstants.LIQUIDAPPS_BLUE);
		scroller.setExpandHorizontal(true);
		scroller.setExpandVertical(true);
		scroller.addPaintListener(scrollPainter);
		
		control = new Composite(scroller, SWT.NONE);
		control.setLayout(controlLayout);
		control.setBackgroundMode(SWT.INHERIT_FORCE);
		control.setBackground(ColorConstants.LIQUIDAPPS_BLUE);
		control.addPaintListener(controlPainter);
		
		scroller.setContent(control);
		
		setBackground(ColorConstants.LIQUIDAPPS_BLUE);
		setBackgroundMode(SWT.INHERIT_FORCE);
		setLayout(layout);
		// Sets an initial size of 375x100; a parent layout may change it.
		setSize(new Point(375, 100));
	}
	
	private PaintListener scrollPainter = new PaintListener() {
		public void paintControl(PaintEvent event) {
			GC gc = event.gc;
			Rectangle bounds = scroller.getBounds();
			
			int x = bounds.x;
			int y = bounds.y;
			int height = bounds.height;
			int width = bounds.width;
			int factor = 75;
			// For example, a height of 100 with factor 75 spreads the gradient over 175 pixels, so
			// the bottom edge shows a colour about 57% of the way from blue to white.
			int h = height + factor;
			
			gc.setForeground(ColorConstants.LIQUIDAPPS_BLUE);
			gc.setBackground(ColorConstants.white);
			gc.fillGradientRectangle(x, y, width, h, true);
		}
	};
	
	private PaintListener controlPainter = new PaintListener() {
		public void paintControl(PaintEvent event) {
			GC gc = event.gc;
			Rectangle bounds = control.getBounds();
			
			int x = bounds.x;
			int y = bounds.y;
			int height = bounds.height;
			int width = bounds.width;
			int factor = 100;
			// With factor 100, content 100 pixels high shows only the first half of the
			// blue-to-white gradient.
			int h = height + factor;
			
			gc.setForeground(ColorConstants.LIQUIDAPPS_BLUE);
			gc.setBackground(ColorConstants.white);
			gc.fillGradientRectangle(x, y, width, h, true);	
		}
	};

	public Composite getContent() {
		return control;
	}
}
