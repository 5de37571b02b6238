/*
 * Builds one titled cell of a property bar. initialize creates an outer composite with a bold
 * title label above a framed box, then hands that box to the subclass's createControl and then to
 * layoutContainer. Subclasses build their widgets in the box, receive values through setValue, and
 * report user edits through handleValueChanged, which by default passes the value and the current
 * title to every registered listener. setActive switches both the box's enabled state and the
 * border its painter draws. Two paint listeners redraw the custom label and box backgrounds on
 * every repaint.
 */
package com.soltano.udt.palette.content.propertybar;

import com.soltano.core.util.ColorConstants;
import com.soltano.core.util.FontUtil;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public abstract class PropertyBarItem<T> {

	private boolean mouseOver = false;
	private Composite control;
	private Composite widgetComposite = null;
	private Label titleLabel = null;
	private String title;
	/**
	 * Starts false, so the widget box is created disabled and painted without a border until
	 * setActive(true) is called.
	 */
	private boolean enabled = false;
	/**
	 * Listeners are called in the order they were added; there is no removal, and a listener added
	 * twice is told twice.
	 */
	private ArrayList<PropertyBarItemListener<T>> listeners = 
		new ArrayList<PropertyBarItemListener<T>>();

	public Composite getControl() {
		return control;
	}
	
	public final Composite initialize(Composite parent) {
		GridLayout layout = new GridLayout();
		layout.horizontalSpacing = 0;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.marginBottom = 0;
		layout.marginTop = 0;
		layout.verticalSpacing = 0;
		
		GridData data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = false;
		data.grabExcessVerticalSpace = true;
		
		// DOUBLE_BUFFERED keeps the custom painting from flickering, and INHERIT_FORCE makes the
		// children show this composite's background.
		control = new Composite(parent, SWT.DOUBLE_BUFFERED);
		control.setLayoutData(data);
		control.setLayout(layout);
		control.setBackgroundMode(SWT.INHERIT_FORCE);
		// Order matters: the widget box must exist before createControl receives it, and
		// layoutContainer runs only after the subclass widgets are inside it.
		createTitleLabel(control);
		createWidgetComposite(control);
		createControl(widgetComposite);
		layoutContainer(widgetComposite);
		return control;
	}
	
	private void createTitleLabel(Composite parent) {
		GridData data = new GridData(GridData.FILL, SWT.CENTER, true, false);
		Font boldFont = FontUtil.getBoldPropertyBarFont();
		titleLabel = new Label(parent, SWT.CENTER);
		titleLabel.setFont(boldFont);
		// The label starts empty, so only a title set after initialize appears here.
		titleLabel.setText("");
		titleLabel.setForeground(ColorConstants.white);
		titleLabel.setLayoutData(data);
		titleLabel.addPaintListener(labelPainter);
	}
	
	private PaintListener labelPainter = new PaintListener() {
		public void paintControl(PaintEvent event) {
			GC gc = event.gc;
			Rectangle bounds = titleLabel.getBounds();
			
			int x = bounds.x;
			int y = bounds.y;
			int width = bounds.width;
			int height = bounds.height;
			// The gradient runs 75 pixels past the label's height, so only its upper, bluer part
			// is visible.
			int h = height + 75;
			
			gc.setForeground(ColorConstants.LIQUIDAPPS_BLUE);
			gc.setBackground(ColorConstants.white);
			gc.fillGradientRectangle(x, y, width, h, true);
			gc.setForeground(ColorConstants.white);
			gc.setBackground(ColorConstants.LIQUIDAPPS_BLUE);
			gc.setAlpha(255);
			
			// The midpoint is reduced by three pixels per character: a width of 200 and a
			// 10-character title give x = 100 - 20 - 10 = 70.
			int offset = titleLabel.getText().length();
			
			// Rough horizontal centering based on the text length
			x = (width / 2) - (offset * 2) - offset;
			
			gc.drawText(titleLabel.getText(), x, y, true);
		}
	};
	
	private void createWidgetComposite(Composite parent) {
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.marginHeight = -1;
		
		GridData data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		
		// NO_BACKGROUND leaves the whole client area to wCompositePainter, which fills it first on
		// every paint.
		widgetComposite = new Composite(parent, SWT.NO_BACKGROUND);
		widgetComposite.setLayoutData(data);
		widgetComposite.setEnabled(enabled);
		widgetComposite.setLayout(layout);		
		widgetComposite.addPaintListener(wCompositePainter);
	}
	
	private PaintListener wCompositePainter = new PaintListener() {
		public void paintControl(PaintEvent event) {
			GC gc = event.gc;
			Rectangle bounds = widgetComposite.getClientArea();
			
			int w = bounds.width;
			int h = bounds.height;
			
			gc.setAntialias(SWT.ON);
			gc.setLineWidth(2);
			// The colour is created on each paint and disposed only after white has replaced it as
			// the GC background.
			Color fill = new Color(null, 202, 212, 254);
			gc.setBackground(fill);
			gc.fillRectangle(bounds);
			gc.setBackground(ColorConstants.white);
			fill.dispose();
			if (enabled) {
				gc.setLineWidth(2);
				gc.setForeground(ColorConstants.LIQUIDAPPS_DARK_BLUE);
				// The rectangle is inset by one pixel with 10-pixel corner arcs, so a 100x40 area
				// gives a rectangle at (1,1) sized 98x38; only the active state draws the dark
				// blue 2-pixel border over the white fill.
				gc.fillRoundRectangle(1, 1, w - 2, h - 2, 10, 10);
				gc.drawRoundRectangle(1, 1, w - 2, h - 2, 10, 10);
			}
			else {
				gc.fillRoundRectangle(1, 1, w - 2, h - 2, 10, 10);
			}

		}
	};
	
	abstract protected void createControl(Composite parent);
	abstract public void setValue(T t);

	/** Lays out the box that holds the item's widgets, after createControl; none by default. */
	protected void layoutContainer(Composite parent) {
	}

	/** Handles a value the item's widgets produced; by default tells the listeners. */
	protected void handleValueChanged(T value) {
		fireValueChanged(value);
	}

	/**
	 * Display.getCurrent() is null off the UI thread, so call this only from that thread; the
	 * result may be null when no shell is active.
	 */
	protected Shell getShell() {
		return Display.getCurrent().getActiveShell();
	}

	public String getTitle() {
		return title;
	}
	
	public void setTitle(String t) {
		title = t;
		if (titleLabel != null && !titleLabel.isDisposed()) {
			titleLabel.setText(title);
		}
	}
	
	public boolean isActive() {
		return enabled;
	}
	
	/**
	 * Needs initialize to have run first, because widgetComposite is used directly; redraw makes
	 * the painter add or drop the border.
	 */
	public void setActive(boolean b) {
		enabled = b;
		if (!widgetComposite.isDisposed()) {
			widgetComposite.setEnabled(b);
			widgetComposite.redraw();
		}
	}
	
	public void addPropertyBarItemListener(PropertyBarItemListener<T> l) {
		listeners.add(l);
	}
	
	/**
	 * Each listener receives the current title as the property name, so the title is what
	 * identifies the changed property.
	 */
	protected void fireValueChanged(T value) {
		for (PropertyBarItemListener<T> l : listeners) {
			l.propertyChanged(getTitle(), value);
		}
	}
}
