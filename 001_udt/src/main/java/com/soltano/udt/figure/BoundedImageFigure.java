/*
 * Draws an SWT image centered in its bounds, with a client area and border inset by a settable
 * Insets, and can overlay a dashed blue rectangle child as a locator outline. getCustomBorder
 * creates the outline lazily, hidden, and adds it as a child. setBounds keeps it the same size as
 * the figure, and toggleLocatorBorder flips its visibility. Each constructor shows it at once when
 * the plug-in preference TOGGLE_BORDER_VISIBILITY is true. Children are painted clipped to the
 * inset client area.
 */
package com.soltano.udt.figure;

import com.soltano.udt.Activator;

import java.util.Iterator;

import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Image;

public class BoundedImageFigure extends ImageFigure {

  /**
   * Null until setInsets is called; both the client area and the border use it.
   */
  private Insets insets;
  /**
   * Created on the first getCustomBorder call and null before.
   */
  private RectangleFigure borderFigure;


  /**
   * Contructs an empty ImageFigure.
   */
  public BoundedImageFigure() {
    super();
    this.initLocatorBorder();
  }

  /**
   * Constructs an ImageFigure with the image provided.
   * @param i The initial image to be shown.
   */
  public BoundedImageFigure(org.eclipse.swt.graphics.Image i) {
    super(i);
    this.initLocatorBorder();
  }


  /**
   * Construct an ImageFigure with the SWT Image and alignment provided.
   * @param i The initial image to be shown.
   * @param alignment The alignment of the image.
   */
  public BoundedImageFigure(org.eclipse.swt.graphics.Image i, int alignment) {
    super(i, alignment);
    this.initLocatorBorder();
  }

  /**
   * @param i set insets to the specified value.
   */
  public void setInsets (Insets i) {
    this.insets = i;
  }
  
  @Override
  public void setBorder(Border b) {
    super.setBorder(b);
    // Repaint at once so the new border shows without waiting for another change.
    this.repaint(); 
  }
  
  /**
   * @see org.eclipse.draw2d.Figure#getClientArea(Rectangle)
   */
  public Rectangle getClientArea(Rectangle rect) {
    // Uses the full bounds, location included, then shrinks them: bounds (10,10,100,50) with
    // insets of 5 on each side give (15,15,90,40).
    rect.setBounds(this.getBounds());
    rect.crop(this.insets);
    return rect;
  }

  protected void paintChildren (Graphics graphics) {
    Rectangle clip = Rectangle.SINGLETON;
    for (Iterator iter = this.getChildren().iterator(); iter.hasNext();) {
      IFigure child = (IFigure) iter.next();
      // The clip is read again for every child because the previous child's clip was undone after
      // it painted.
      graphics.getClip(clip);
      if (child.isVisible() && child.intersects(clip)) {
        // Children are clipped to the inset client area, so they never draw over the margin.
        graphics.clipRect(this.getClientArea());
        child.paint(graphics);
        graphics.restoreState();
      }
    }
  }
  
  protected void paintBorder(Graphics graphics) {
    Border border = this.getBorder();
    if (border != null) {
      border.paint(this, graphics, this.insets);
    }
  }
  protected void paintFigure(Graphics graphics) {
    Rectangle where = this.getBounds();

    Image img = this.getImage();
    if (img != null) {
      // Centers the image: bounds (0,0,100,60) and a 40x20 image give x 30, y 20; an image larger
      // than the bounds gets negative offsets and spills out evenly on both sides.
      Dimension size = new Rectangle(img.getBounds()).getSize();
      int y = (where.height - size.height) / 2 + where.y;
      graphics.drawImage(img, (where.width - size.width) / 2 + where.x, y);
    }
  }

  /**
   * @see org.eclipse.draw2d.IFigure#getInsets()
   */
  public Insets getInsets () {
    return this.insets;
  }
  
  public void initLocatorBorder() {
    
    // Read once per construction; since the outline starts hidden, a true value makes it visible.
    boolean visible = Activator.getDefault().getPreferenceStore().getBoolean("TOGGLE_BORDER_VISIBILITY"); //$NON-NLS-1$
    
    if(visible) {
      this.toggleLocatorBorder();
    }
    
  }
  public void toggleLocatorBorder() {
    Figure borderFigure = getCustomBorder();
    borderFigure.setVisible(!borderFigure.isVisible());
  }

  public Figure getCustomBorder() {
    if(borderFigure == null) {
      borderFigure = new RectangleFigure() {
        /**
         * The locator border never takes part in hit testing.
         * 
         * @see org.eclipse.draw2d.Figure#containsPoint(int, int)
         */
        public boolean containsPoint(int x, int y) {
          // Hit tests pass through the outline to the figures beneath it.
          return false;
        }
      };
      borderFigure.setLineWidth(1);
      borderFigure.setLineStyle(Graphics.LINE_DASH);
      borderFigure.setForegroundColor(ColorConstants.blue);
      borderFigure.setFill(false);
      borderFigure.setVisible(false);
      // As a child it is painted by paintChildren and so clipped to the client area.
      add(borderFigure);
    }

    return borderFigure;
  }
  
  public void setBounds(Rectangle rect) {
    super.setBounds(rect);
    if(borderFigure != null) {
      // The outline takes the figure's own bounds so it follows every move and resize.
      borderFigure.setBounds(rect);
    }
  }

}
