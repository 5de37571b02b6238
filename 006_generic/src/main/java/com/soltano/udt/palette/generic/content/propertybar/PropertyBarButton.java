package com.soltano.udt.palette.generic.content.propertybar;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

public class PropertyBarButton extends Canvas {
	public static final int BORDER_TOP    = 1;
	public static final int BORDER_BOTTOM = 2;
	public static final int BORDER_LEFT   = 4;
	public static final int BORDER_RIGHT  = 8;
	/**
	 * Border flags are bits and may be combined, so ALL = 15.
	 */
	public static final int BORDER_ALL    = BORDER_TOP | BORDER_BOTTOM | BORDER_LEFT | BORDER_RIGHT;
	public static final int BORDER_ROUNDED = 0x10;
	public static final int BORDER_DASHED = 0x20;
	
	public static final int ARROW_UP = 0x20;
	public static final int ARROW_DOWN = 0x40;
	public static final int ARROW_LEFT = 0x80;
	public static final int ARROW_RIGHT = 0x100;
	
	//background color of the control itself.
	private Color bgColor = null; 
	//background color of the parent control. this is what is drawn around the border
	private Color parentColor = null;
	//text
	private String text = "";
	//alignment of the text, one of the nine placement positions below
	private int[] textAlign = WEST; 
	
	//if the arrow is visible
	private boolean arrowVisible = false;
	private int arrowType = ARROW_DOWN;
	//arrow alignment, same as text alignment
	private int[] arrowLocation = CENTER;
	
	//select rounded corners
	private boolean rounded = false;
	//border type: top, bottom, left, right, all or none
	private int borderType = 0;
	
	//if the highlight is visible
	private boolean highlightVisible = true;
	//color of the highlight
	private Color highlightColor = ColorConstants.white;

	//If this is a checkable button, this is true if the button is checked
	private boolean checked = false;
	
	//internal attributes for telling if the mouse is over the control
	private boolean mouseOver = false;
	//internal state information for telling if the mouse is currently down on the control.
	private boolean mouseDown = false;
	
	//nine places where items may be drawn
	public static final int[] NW = new int[]{1,1};
	public static final int[] NORTH = new int[]{2,1};
	public static final int[] NE = new int[]{3,1};
	public static final int[] WEST = new int[]{1,2};
	public static final int[] CENTER = new int[]{2,2};
	public static final int[] EAST = new int[]{3,2};
	public static final int[] SW = new int[]{1,3};
	public static final int[] SOUTH = new int[]{2,3};
	public static final int[] SE = new int[]{3,3};
	
	private MouseTrackListener mouseMotionListener = new MouseTrackAdapter(){
		public void mouseEnter(MouseEvent e){
			//The control is displayed with a highlight when the mouse is over it.
			mouseOver = true;
			redraw();
		}
		public void mouseExit(MouseEvent e){
			//the control is displayed without the highlight when the mouse is outside of it.
			mouseOver = false;
			redraw();
		}
	};
	
	private MouseListener mouseClickListener = new MouseAdapter(){
		public void mouseDown(MouseEvent e){
			//the control is displayed with a drop shadow when the mouse button is pressed on it.
			mouseDown = true;	
			//check a checkbox
			if ((getStyle() & SWT.CHECK) != 0){
				// The check state toggles on press, not on release.
				checked = !checked;
			}
			redraw();
		}
		
		public void mouseUp(MouseEvent e){
			//the drop shadow is removed when the mouse button is released.
			mouseDown = false;
			redraw();
		}
	};
	
	private PaintListener buttonPainter = new PaintListener(){
		public void paintControl(PaintEvent e){			
			//setup some attributes for the paint operations 
			Color foreground = getForeground();
			e.gc.setForeground(foreground);
			e.gc.setAntialias(SWT.ON); 
			e.gc.setTextAntialias(SWT.ON);
			
			Rectangle bounds = ((PropertyBarButton)e.getSource()).getBounds();
			int width = bounds.width;
			int height = bounds.height;
			
			//paint the background
						
			//if the button is rounded, set the background
			//to the parents background...
			if (parentColor != null && rounded){
				e.gc.setBackground(parentColor);
				e.gc.fillRectangle(0,0,width,height);
			}
			
			if (bgColor != null){
				e.gc.setBackground(bgColor);
			}
			//if it's rounded, instead of filling the control rectangle
			if (rounded){
				e.gc.fillRoundRectangle(0,0,width,height,10,10);
			//if it's not rounded just fill the rectangle
			} else {
				e.gc.fillRectangle(0,0,width,height);
			}
			
			if ((borderType & BORDER_DASHED) != 0){
				e.gc.setLineStyle(SWT.LINE_DASH);
				// This gives alternating 5-pixel dashes and gaps.
				e.gc.setLineDash(new int[]{5});
			} else {
				e.gc.setLineStyle(SWT.LINE_SOLID);
			}
			
			//draw the border
			if (!rounded){
				if ((borderType & BORDER_TOP) != 0)
					e.gc.drawLine(0,0,width,0); 
				// The right and bottom edges sit at width-1 and height-1 so they fall inside the
				// drawable area.
				if ((borderType & BORDER_RIGHT) != 0)
					e.gc.drawLine(width-1,0,width-1,height); 
				if ((borderType & BORDER_BOTTOM) != 0)
					e.gc.drawLine(width,height-1,0,height-1); 
				if ((borderType & BORDER_LEFT) != 0)
					e.gc.drawLine(0,height,0,0);
			} else {
				if ((borderType & BORDER_ROUNDED) != 0)
					e.gc.drawRoundRectangle(0,0,width - 1,height - 1,10,10); 
			}
			// The dash style is reset so the hover outline below is always solid.
			e.gc.setLineStyle(SWT.LINE_SOLID);
			
			//draw the highlight if the control is being hovered over
			if (mouseOver){
				
				if (mouseDown) {
					// A pressed button is darkened with translucent black, and a hovered one is
					// lightened with the highlight colour.
					e.gc.setAlpha(100);
					e.gc.setBackground(ColorConstants.black);
				} else if (highlightVisible){
					e.gc.setAlpha(120);
					e.gc.setBackground(highlightColor);
				}
				if (!rounded){
					if (borderType == 0)
						e.gc.fillRectangle(0,0,width,height);
					else 
						e.gc.fillRectangle(1,1,width-2,height-2);
					// Alpha is restored before outlining so the outline is drawn opaque.
					e.gc.setAlpha(255);
					if (borderType == 0)
						e.gc.drawRectangle(0,0,width-1,height-1);
				} else {
					e.gc.fillRoundRectangle(0,0,width,height,10,10);
					e.gc.setAlpha(255);
					e.gc.drawRoundRectangle(0,0,width - 1,height - 1,10,10); 
				}

			} 
			
			if (arrowVisible){
				
				//set the background for the popup arrow
				e.gc.setBackground(ColorConstants.darkGray);
				//compute the location the arrow was asked to go in (using appropriate values from arrowLocation)
				int x = 0, y = 0;
				if (arrowLocation != null){
					// Each placement value splits the size into quarters, so 1, 2 and 3 land at
					// 1/4, 1/2 and 3/4. With a width of 80, EAST {3,2} gives x = 60.
					x = arrowLocation[0] * width / 4;
					y = arrowLocation[1] * height / 4;
				}
				
				//adjust the location to account for triangle size
				if ((arrowType & ARROW_UP) != 0 || (arrowType & ARROW_DOWN) != 0 ){
					x-=3;
					y-=2;
				} else {
					x-=2;
					y-=3;
				}
				
				//draw the arrow
				int[] polygon = new int[0];
				if ((arrowType & ARROW_UP) != 0){
					polygon = new int[]{x,y+4,x+3,y,x+6,y+4};
				} else if ((arrowType & ARROW_DOWN) != 0){
					polygon = new int[]{x,y,x+3,y+4,x+6,y};				
				} else if ((arrowType & ARROW_LEFT) != 0){
					polygon = new int[]{x+4,y,x,y+3,x+4,y+6};				
				} else if ((arrowType & ARROW_RIGHT) != 0){
					polygon = new int[]{x,y,x+4,y+3,x,y+6};				
				}
				e.gc.fillPolygon(polygon); 
			}
			
			//draw the text
			if (text != null && text != ""){
				//set the options for the text
				e.gc.setFont(getFont());
				
				int x = 0, y = 0;
				//compute the x,y of the upper left corner of the text box
				if (textAlign != null){
					x = textAlign[0] * width / 4;  
					y = textAlign[1] * height / 4;
				}
				
				Point extent = e.gc.textExtent(text);
				//readjust x & y to define where the text should be drawn using 
				//the upper left as the starting position
				if (textAlign == WEST){
					x = 0;
					y-=extent.y/2;
				} else if (textAlign == NORTH){
					x-=extent.x/2;
					y=0;
				} else if (textAlign == EAST){
					x=width-extent.x;
					y-=extent.y/2;
				} else if (textAlign == SOUTH){
					x-=extent.x/2;
					y=height-extent.y;
				} else if (textAlign == CENTER){
					x-=extent.x/2;
					y-=extent.y/2;
				}
				
				//if this is  a check button, we're going to push the text over by the image size
				//height is the lowest size, so it's the square (or circle) dimension of the image
				if ((getStyle() & SWT.CHECK) != 0 ){
					// This clears the check circle, which starts at x = 2 and is height - 4 wide,
					// leaving a small gap after it.
					x+=height+4;
				}
				
				
				//final draw call
				e.gc.drawText(text, x, y, true);
			}
			
			//draw the accompanying image.
			if (getBackgroundImage() != null){
				Rectangle imageRectangle = getBackgroundImage().getBounds();
				//only draw the image if it fits the button
				if ((imageRectangle.width <= width) && (imageRectangle.height <= height)){
					//align the image in the center of the button

					int x = (width-imageRectangle.width)/2;
					int y = (height-imageRectangle.height)/2;
					e.gc.drawImage(getBackgroundImage(),x,y);
				}
			}
			
			//draw the checkbox if necessary
			if ((getStyle() & SWT.CHECK) != 0 ){
				//draw a circle based on the button's parent's color, so only the circle of the button is visible
				e.gc.setBackground(parentColor);
				e.gc.fillOval(2,2,height-4,height-4);
				
				//if the button is checked, draw a second circle inside the button that is simply a darker gray color
				if (checked){
					e.gc.setBackground(ColorConstants.titleGradient);
					e.gc.fillOval(4,4,height-8,height-8);					
				}
			}
		}
	};
	
	public PropertyBarButton(Composite parent, int style){
		// Several layers are painted on every redraw, and double buffering stops them flickering.
		super(parent, style | SWT.DOUBLE_BUFFERED);
		// This colour is captured once here. A later change to the parent's background needs
		// setParentBackground.
		parentColor = parent.getBackground();
		addPaintListener(buttonPainter);
		addMouseTrackListener(mouseMotionListener);
		addMouseListener(mouseClickListener);
	}
	
	/**
	 * set whether the corners of the squares should be rounded
	 * @param rounded
	 */
	public void setRounded(boolean rounded){
		this.rounded = rounded;
		redraw();
	}
	
	/**
	 * specify the style of the border drawn, or no border
	 * @param border
	 */
	public void setBorder(int border){
		this.borderType = border;
		redraw();
	}

	/**
	 * specify the background of the control
	 * @param color
	 */
	public void setBackground(Color color){
		this.bgColor = color;
		redraw();
	}
	
	public Color getBackground(){
		if (bgColor == null)
			return ColorConstants.lightGray;
		else
			return bgColor;
	}
	
	/**
	 * specify if the highlight shadow should appear when the mouse hovers over
	 * @param visible
	 */
	public void setHighlightVisible(boolean visible){
		this.highlightVisible = visible;
		redraw();
	}
	
	/**
	 * specify the color of the highlight
	 * @param color
	 */
	public void setHighlight(Color color){
		this.highlightColor = color;
		redraw();
	}
	
	public void setArrowVisible(boolean arrowVisible){
		this.arrowVisible = arrowVisible;
		redraw();
	}
	
	public void setArrowStyle(int arrowType, int[] arrowLocation){
		this.arrowType = arrowType;
		this.arrowLocation = arrowLocation;
		redraw();
	}
	
	public void setAlignment(int[] align){
		this.textAlign = align;
		redraw();
	}
	
	public void setParentBackground(Color color){
		this.parentColor = color;
		redraw();
	}
	
	public void setChecked(boolean checked){
		this.checked = checked;
		
		// The state is stored first so isChecked stays correct. redraw on a disposed widget
		// throws, so it is skipped.
		if (isDisposed()) return;
		
		redraw();
	}
	
	public boolean isChecked(){
		return this.checked;
	}
	public void setText(String text){
		// null is stored as "" so the text checks in painting and computeSize never see null.
		if (text == null) text = "";
		this.text = text;
		redraw();
	}
	
	
	public Point computeSize(int hint1, int hint2, boolean arg2){
		// This is padding around the text: 20 pixels across and 2 down.
		int width = 20, height = 2;
		
		// -1 is SWT.DEFAULT. Both hints are returned unchanged only when both are set. A single
		// hint is ignored.
		if (hint1!=-1 && hint2 != -1) return new Point(hint1, hint2);
		// An empty non-check button falls back to a fixed 20x20 square.
		if (text.equals("") && (getStyle() & SWT.CHECK) == 0 ) return new Point(20,20);
		
		if( !text.equals("") && text != null){
			GC gc = new GC(this);
			gc.setFont(getFont());
			Point extent = gc.stringExtent(text);
			width+=extent.x;
			height+=extent.y;
			gc.dispose();
		}
		
		// The check circle is as wide as the button is tall, so it adds one height. Text measuring
		// 50x15 gives 70x17, or 87x17 with SWT.CHECK.
		if ((getStyle() & SWT.CHECK) != 0 )
			width += height;
		
		return new Point(width, height);
	}
}
