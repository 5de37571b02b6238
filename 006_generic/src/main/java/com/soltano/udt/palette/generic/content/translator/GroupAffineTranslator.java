/*
 * Applies an affine transform edit to the selected parts, storing each transform as six
 * comma-separated numbers in a g:transformation property. getData reads the model part's
 * transform. setData turns the editor's new transform into a change relative to the model's
 * current one and applies that change to each selected part about its own position, all in one
 * batch. Rotation centres in a g:userInteraction property are remapped so they follow the moved
 * part, and getBounds measures parts, unioning the children of G:Group parts.
 */
package com.soltano.udt.palette.generic.content.translator;

import com.soltano.core.library.java2d.interaction.IDragOperation;
import com.soltano.core.library.java2d.interaction.Rotation;
import com.soltano.core.library.java2d.interaction.UserInteraction;
import com.soltano.core.vc.ValueTranslator;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Property;
import com.soltano.dom.uiml.Style;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.dom.uiml.UIMLElementFactory;
import com.soltano.udt.command.BatchCommand;
import com.soltano.udt.command.properties.SetPropertyCommand;
import com.soltano.udt.palette.content.ContentTranslator;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.commands.CommandStack;

public class GroupAffineTranslator extends ContentTranslator<AffineTransform, Part> {
	
	private static final String TRANSFORMATION = "g:transformation";
	private static final String GROUPING = "G:Group";
	private static final String ANIMATION = "g:userInteraction";
	
	/**
	 * Reading has a side effect: a missing property is created directly on the part, with a style
	 * if needed, holding the identity 1,0,0,1,0,0. The six numbers follow AffineTransform's
	 * flat-matrix order m00,m10,m01,m11,m02,m12, and any parse or model failure returns the
	 * identity.
	 */
	public AffineTransform getAffineFromPart(Part p) {
		//Step 1: get the transformation property, creating it if it does not exist
		
		Property transProp = null;
		
		try {
			transProp = p.getProperty(TRANSFORMATION);
			
			if (transProp == null) {
				//create the property - first, get the style if it exists
				Style s = p.getStyle();
				if (s == null)
					s = UIMLElementFactory.createStyle(p);
				
				transProp = UIMLElementFactory.createProperty(s);
				transProp.setPartName(p.getId());
				transProp.setName(TRANSFORMATION);
				transProp.setValue("1,0,0,1,0,0");
			}
			
			String raw = (String)transProp.getValue();
			String[] split = raw.split(",");
			
			double[] ds = new double[6];
			
			for (int i = 0; i < 6; i++) {
				ds[i] = Double.parseDouble(split[i]);
			}
			
			return new AffineTransform(ds);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return new AffineTransform();
	}
	
	@Override
	public void setData(AffineTransform node) {
		GraphicalViewer v = (GraphicalViewer)getWorkbenchPart().getAdapter(GraphicalViewer.class);
		Boolean classProperty = false;
		// classProperty stays false without a viewer and is passed only to the transformation
		// command.
		if (v != null)
			classProperty = (Boolean)v.getProperty("class properties");
		
		
		AffineTransform content = getAffineFromPart((Part)getModel());
		try {
			// node becomes node times inverse(content), the change that takes the model's current
			// transform to the edited one; if content cannot be inverted, node is used unchanged.
			node.concatenate(content.createInverse());
		} catch (NoninvertibleTransformException e1) {
			//ignore
		}
		
		try {
				BatchCommand command = new BatchCommand((UIMLElement)getModel());
				
				for(Object o : editParts) {
								
					Object obj = ((EditPart)o).getModel();

					if (obj instanceof Part) {
						Part p = (Part)obj;
						

						AffineTransform target = getAffineFromPart(p);


						// rc is where the model's unit square lands. part is this part's bounds,
						// falling back to its own unit square when getBounds gives null, as for a
						// group with no children.
						Rectangle2D rc = content.createTransformedShape(new Rectangle2D.Double(0, 0, 1, 1)).getBounds2D();

						Rectangle2D part = getBounds(p);
						if (part == null)
							part = target.createTransformedShape(new Rectangle2D.Double(0, 0, 1, 1)).getBounds2D();

						// E.g. rc centred at (0.5,0.5) and part centred at (10.5,20.5) give dx 10
						// and dy 20.
						double dx = part.getCenterX() - rc.getCenterX();
						double dy = part.getCenterY() - rc.getCenterY();

						// The three preconcatenations give T(dx,dy) times change times T(-dx,-dy)
						// times target, so the part is shifted to the model's position, changed
						// there, and shifted back.
						target.preConcatenate(AffineTransform.getTranslateInstance(-dx,-dy));
						target.preConcatenate(node);
						target.preConcatenate(AffineTransform.getTranslateInstance(dx,dy));

						//we have a matrix, so, we have to set this
						double[] ds = new double[6];
						// Written in the same flat-matrix order that getAffineFromPart parses.
						target.getMatrix(ds);
						StringBuffer sb = new StringBuffer();
						for(int i = 0; i < 6; i++) {
							sb.append(Double.toString(ds[i]));
							if (i != 5)
								sb.append(",");
						}

						// Set Property transformation
						SetPropertyCommand transCommand = new SetPropertyCommand(p, TRANSFORMATION, sb.toString(), classProperty);
						

						//fix the user interaction offset of the translated element
						
						Property prop = p.getProperty(ANIMATION);
						
						SetPropertyCommand userInteraction = null;
						
						if (prop != null) {
							
							Object propValue = prop.getValue();
							// The stored value is parsed into a UserInteraction and serialized
							// back, so the property is rewritten even when the drag operation is
							// not a Rotation.
							UserInteraction ui = (UserInteraction)ValueTranslator.getInstance().translate(propValue, UserInteraction.class);
							
							IDragOperation leftDragOp = ui.getLeftDragOp();
							
							// Only a Rotation's center is remapped. It is made absolute by adding
							// the transformed unit-square center, taken back through this part's
							// current transform and forward through the new target, then made
							// relative again.
							if (leftDragOp instanceof Rotation) {
								Rotation r = (Rotation)leftDragOp;
								Point2D centre = r.getCenter();
								
								// getAffineFromPart still returns this part's old transform, because the batch has
								// not run yet. A non-invertible transform throws here, and the
								// outer catch then drops the whole command.
								AffineTransform worldTrans = getAffineFromPart(p);
								AffineTransform worldInverse = worldTrans.createInverse();
								
								Point2D offset = new Point2D.Double(.5,.5);
								worldTrans.transform(offset, offset);
								
								centre.setLocation(centre.getX()+offset.getX(),centre.getY()+offset.getY());
								
								
								worldInverse.transform(centre,centre);
								target.transform(centre,centre);
								
								Point2D offset2 =new Point2D.Double(.5,.5);
								target.transform(offset2, offset2);
								
								centre.setLocation(centre.getX()-offset2.getX(),centre.getY()-offset2.getY());
							
								r.setCenter(centre);
 							
							}
						
							String newPropValue = (String)ValueTranslator.getInstance().translate(ui, String.class);
							// Unlike the transformation command, this one is created without the
							// class-properties flag.
							userInteraction = new SetPropertyCommand(p,ANIMATION,newPropValue);
							
						}
						// The transformation command is added before the interaction command, so
						// they run in that order within the batch.
						command.add(transCommand);
						
						if (userInteraction != null) 
							command.add(userInteraction);
					}
				}

				// Without a CommandStack adapter, the batch is built but never executed.
				CommandStack stack = (CommandStack)getWorkbenchPart().getAdapter(CommandStack.class);
				if(stack != null) {
					stack.execute(command);
				}
			
		} catch (Exception pe) {
			pe.printStackTrace();
		}

	}
	
	@Override
	public AffineTransform getData() {
		// Because getAffineFromPart is used, reading may create the transformation property on the
		// model.
		return getAffineFromPart(getModel());
	}
	
    /**
     * A G:Group returns the union of its children's bounds, found recursively and mapped through
     * its own transform, or null when it has no children. Any other part returns its unit square
     * mapped through its transform; e.g. 2,0,0,3,5,7 gives x 5, y 7, width 2, height 3.
     */
    public Rectangle2D getBounds(Part part) {
		
		AffineTransform at = getAffineFromPart(part);
		
		if (part.getPartClass().equals(GROUPING)) {
			List children = part.getParts();
			Rectangle2D union = null;
			
			for (Object o : children) {
				Part p = (Part)o;
				
				Rectangle2D newBounds = getBounds(p);
				
				Shape s = at.createTransformedShape(newBounds);
				Rectangle2D b = s.getBounds2D();
				
				//now, add this rect to the union
				
				if (union == null)
					union = b;
				else 
					union = union.createUnion(b);
			}
			
			return union;
			
		} else {
			Rectangle2D r = new Rectangle2D.Double(0, 0, 1, 1);
			Shape shape = at.createTransformedShape(r);
			return shape.getBounds2D();
					
		}
	}
    
}
