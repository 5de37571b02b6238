/*
 * Draws a small rounded "+" button and hit-tests points against its bounds, which the owning
 * editor sets and reads. System colors are taken from Display.getCurrent() as the object is built,
 * so it must be created on an SWT UI thread.
 */
package com.soltano.udt.palette.generic.content.editor.direct.tab;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public class NewTabButton
{

	public static final int WIDTH = 12;

	public static final int HEIGHT = 12;

	protected Color DARK_GREEN = Display.getCurrent().getSystemColor( SWT.COLOR_DARK_GREEN );

	protected Color GREEN = Display.getCurrent().getSystemColor( SWT.COLOR_GREEN );

	protected Rectangle bounds = null;

	public NewTabButton()
	{
		// The rectangle is empty at 0,0 until setBounds is called, so contains is false before
		// layout.
		bounds = new Rectangle();
	}

	public boolean contains( Point pt )
	{
		return bounds.contains( pt );
	}

	public void draw( Graphics g )
	{
		g.setAlpha( 255 );
		g.setForegroundColor( DARK_GREEN );
		g.drawRoundRectangle( bounds, 5, 5 );

		// "+" sign
		g.drawLine( new Point( bounds.x + 2, bounds.y + bounds.height / 2 ),
				new Point( bounds.x + bounds.width - 2, bounds.y + bounds.height / 2 ) );
		g.drawLine( new Point( bounds.x + bounds.width / 2, bounds.y + 2 ),
				new Point( bounds.x + bounds.width / 2, bounds.y + bounds.height - 2 ) );

		// The fill is painted last at alpha 32, so the tint leaves the opaque outline and the plus
		// strokes visible.
		g.setAlpha( 32 );
		g.setBackgroundColor( GREEN );
		g.fillRoundRectangle( bounds, 5, 5 );
	}

	public void setBounds( Rectangle newBounds )
	{
		this.bounds = newBounds;
	}

	public Rectangle getBounds( )
	{
		return bounds;
	}
}
