/*
 * A polyline connection that paints nothing, not even its children, while still keeping its
 * geometry current. Its bounds are taken lazily from its points. It lays itself out again when its
 * bounds are set, and when its parent moves, since it registers itself as that parent's figure
 * listener.
 */
package com.soltano.udt.figure;

import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.FigureListener;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.draw2d.geometry.Rectangle;

public class ConnectionFigure extends PolylineConnection implements IFigure, Connection, FigureListener {

  
  public void paint(Graphics g) {
    // the connection is not painted
  }
  
  public void add(IFigure child, Object constraint, int index) {
    super.add(child, constraint, index);
  }
  
  public void revalidate() {
    // A valid connection does nothing; otherwise it is marked valid before layout, so a layout
    // that calls back here returns early.
    if (isValid())
      return;
    setValid(true);
    if(this.getBounds() != null) {
      this.layout();
    }
  }
  
  public Rectangle getBounds() {
    // Computed from the points only while no bounds are cached.
    if (bounds == null)
      bounds = getPoints().getBounds();
    
    return bounds;
  }

  
  public void setBounds(Rectangle rect) {
    super.setBounds(rect);
    this.layout();
  }

  public void setParent(IFigure p) {
    // The old parent's listener is removed first so moves there no longer lay this connection out.
    if(this.getParent() != null) {
      this.getParent().removeFigureListener(this);
    }
    
    super.setParent(p);
    if(p != null) {
      p.addFigureListener(this);
    }
  }

  /**
   * Lays the connection out again when its parent moves.
   * 
   * @see org.eclipse.draw2d.FigureListener#figureMoved(org.eclipse.draw2d.IFigure)
   */
  public void figureMoved(IFigure source) {
    this.layout();
  }

}
