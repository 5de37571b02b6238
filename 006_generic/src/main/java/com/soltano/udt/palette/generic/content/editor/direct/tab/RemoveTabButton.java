/*
 * Uses the same drawing and hit-testing scheme as the "+" button, but in red and with a single
 * horizontal stroke, and serves to delete a tab. Its colors also require construction on an SWT UI
 * thread.
 */
package com.soltano.udt.palette.generic.content.editor.direct.tab;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public class RemoveTabButton
{

	public static final int WIDTH = 12;

	public static final int HEIGHT = 12;

	protected Color DARK_RED = Display.getCurrent().getSystemColor( SWT.COLOR_DARK_RED );

	protected Color RED = Display.getCurrent().getSystemColor( SWT.COLOR_RED );

	protected Rectangle bounds = null;

	public RemoveTabButton()
	{
		// The rectangle is empty until setBounds is called, so no point hits the button yet.
		bounds = new Rectangle();
	}

	public boolean contains( Point pt )
	{
		return bounds.contains( pt );
	}

	public void draw( Graphics g )
	{
		g.setAlpha( 255 );
		g.setForegroundColor( DARK_RED );
		g.drawRoundRectangle( bounds, 5, 5 );

		// "-" sign
		g.drawLine( new Point( bounds.x + 2, bounds.y + bounds.width / 2 ), new Point( bounds.x + bounds.width - 2, bounds.y + bounds.width / 2 ) );

		g.setAlpha( 32 );
		g.setBackgroundColor( RED );
		g.fillRoundRectangle( bounds, 5, 5 );
	}

	public void setBounds( Rectangle newBounds )
	{
		this.bounds = newBounds;
	}

	public Rectangle getBounds( )
	{
		// Returns the live rectangle, which setBounds stored without copying; the editor copies it
		// before translating, because translation changes a rectangle in place.
		return bounds;
	}
}
