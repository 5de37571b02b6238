/*
 * Converts between a part's transformation property, stored as six comma-separated matrix numbers,
 * and an AffineTransform. setData turns the incoming absolute transform into a change relative to
 * the model part's centre. It then applies that change around each selected Part's own centre.
 * Each Part gets commands that write the new matrix and, when present, rewrite its user
 * interaction so a rotation centre follows the move. All of these run as one batch on the
 * workbench part's command stack.
 */
package com.soltano.udt.palette.generic.content.translator;

import com.soltano.core.library.java2d.interaction.IDragOperation;
import com.soltano.core.library.java2d.interaction.Rotation;
import com.soltano.core.library.java2d.interaction.UserInteraction;
import com.soltano.core.vc.ValueTranslator;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Property;
import com.soltano.dom.uiml.Style;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.dom.uiml.UIMLElementFactory;
import com.soltano.udt.command.BatchCommand;
import com.soltano.udt.command.properties.SetPropertyCommand;
import com.soltano.udt.palette.content.ContentTranslator;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CompoundCommand;

public class AffineTransformTranslator extends ContentTranslator<AffineTransform, Part> {
	public static final String TRANSFORMATION = "g:transformation";
	public static final String ANIMATION = "g:userInteraction";

	@Override
	public AffineTransform getData() {
		return getTransform((Part) getModel());
	}

	@Override
	public void setData(AffineTransform at) {

		try {
			AffineTransform previousAT = getData();

			// The centre is the unit point (0.5, 0.5) mapped by the current matrix; for the
			// identity it stays (0.5, 0.5).
			Point2D previousPoint = new Point2D.Double(0.5, 0.5);
			previousAT.transform(previousPoint, previousPoint);

			final double x = previousPoint.getX();
			final double y = previousPoint.getY();
			
			// Rewrites the passed transform in place to T(-x,-y)·at·inverse(previous)·T(x,y), the
			// change from the old matrix to the new one about the centre. For example, a previous
			// identity with at a translate by (10,0) gives a translate by (10,0).
			// applyNormalizedTransform then rebuilds exactly at for the model part.
			at.concatenate(previousAT.createInverse());
			at.concatenate(AffineTransform.getTranslateInstance(x,y));
			at.preConcatenate(AffineTransform.getTranslateInstance(-x,-y));
		} catch (NoninvertibleTransformException e) {
			// createInverse throws before any concatenation, so here the incoming transform is
			// used unchanged as the relative change.
			e.printStackTrace();
		}
		
		GraphicalViewer viewer = (GraphicalViewer)getWorkbenchPart().getAdapter(GraphicalViewer.class);
		BatchCommand compound = new BatchCommand((UIMLElement) getModel());
		// Only edit parts whose model is a Part get a command, and all of them go into one batch.
		for (EditPart part : (List<EditPart>) (List) editParts) {
			Object partModel = part.getModel();
			if( partModel instanceof Part ){
				Part g1 = (Part) partModel;
				compound.add( this.getSetTransformCommand(g1, applyNormalizedTransform(g1, at)));
			}

		}
		
		// Without a command stack nothing runs and the model is left as it was.
		CommandStack commandStack = (CommandStack) getWorkbenchPart().getAdapter(CommandStack.class);
		if( commandStack != null)
			commandStack.execute(compound);
	}

	/**
	 * A missing property, a null value, fewer than six numbers or an unparsable number each yield
	 * the identity; numbers after the sixth are ignored. The order matches what getMatrix writes.
	 */
	private AffineTransform getTransform(Part part) {
		Property prop = null;
		try {
			prop = part.getProperty(TRANSFORMATION);
			String transformString = (String)prop.getValue();
			String[] transformations = transformString.split(",");
			double[] data = new double[6];
			for (int i=0; i<6; i++) {
				data[i] = Double.parseDouble(transformations[i]);
			}
			return new AffineTransform(data);
		} catch (Exception e) {
			return new AffineTransform();
		}
	}
	
	/**
	 * Applies the given transform normalized by the half of the initial bounding box of the selected element.
	 * The new transform will be applied on the top of the given element.
	 * 
	 * @param part The element to be modified
	 * @param at A relative move [e.g. AffineTransform.getTranslateInstance(10, 0) means 'move in 10 pixels'] 
	 * @return A new transform with the given transform applied
	 */
	private AffineTransform applyNormalizedTransform(Part part, AffineTransform at) {
		// Builds T(x,y)·at·T(-x,-y)·pat, so at acts about this part's transformed centre. For
		// example, pat a translate by (20,0) has centre (20.5,0.5), and with at a translate by
		// (10,0) the result is a translate by (30,0).
		AffineTransform pat = getTransform(part);

		Point2D previousPoint = new Point2D.Double(0.5, 0.5);
		pat.transform(previousPoint, previousPoint);

		double x = previousPoint.getX();
		double y = previousPoint.getY();

		AffineTransform translateFirst = AffineTransform.getTranslateInstance(-x, -y);
		AffineTransform translateBack = AffineTransform.getTranslateInstance(x, y);
		
		
		pat.preConcatenate(translateFirst);
		pat.preConcatenate(at);
		pat.preConcatenate(translateBack);
		
		return pat;
	}
		
	
	private Command getSetTransformCommand(Part g, AffineTransform at) {
		Property prop = null;
		try {
			prop = g.getProperty(TRANSFORMATION);
			// A part without the property gets one created in its style; a style is made first
			// when the part has none.
			if(prop==null) {
				Style style = g.getStyle();
				if(style == null)
					style = UIMLElementFactory.createStyle(g);
				prop = UIMLElementFactory.createProperty(style);
				prop.setName(TRANSFORMATION);
			}
			double[] data = new double[6];
			at.getMatrix(data);
			StringBuffer sb = new StringBuffer();

			for (int i=0; i<6; i++) {
				sb.append(Double.toString(data[i]));
				if (i != 5) {
					sb.append(",");
				}
			}
			
			SetPropertyCommand cmd = new SetPropertyCommand(g, TRANSFORMATION, sb.toString());
			
			Property animationProperty = g.getProperty(ANIMATION);
			SetPropertyCommand animCommand = null;
			// The interaction is re-serialised and rewritten whenever the property exists, even
			// when its left drag operation is not a rotation.
			if (animationProperty != null) {
				Object value = animationProperty.getValue();
				UserInteraction ui = (UserInteraction)ValueTranslator.getInstance().translate(value, UserInteraction.class);
				IDragOperation idop = ui.getLeftDragOp();
				
				// A rotation centre is stored as an offset from the transformed unit centre. It is
				// carried through the new transform so it stays on the same spot of the element.
				// The old centre is taken from the transform of the part being changed.
				if (idop instanceof Rotation) {
					Rotation rotation = (Rotation)idop;
					Point2D rotationCenter = rotation.getCenter();
					
					// Unapply the user transformation.
					AffineTransform inversedUT = getTransform(g).createInverse();
					Point2D normalizedPoint = new Point2D.Double(0.5,0.5);
					
					getTransform(g).transform(normalizedPoint, normalizedPoint);
					rotationCenter.setLocation(rotationCenter.getX()+normalizedPoint.getX(), rotationCenter.getY()+normalizedPoint.getY());


					inversedUT.transform(rotationCenter, rotationCenter);
					
					// Apply the new transformation.
					at.transform(rotationCenter, rotationCenter);
					
					normalizedPoint = new Point2D.Double(0.5,0.5);
					at.transform(normalizedPoint, normalizedPoint);
					// Worked case: an old identity and an offset (0,0) give the point (0.5,0.5). A
					// translate by (10,0) moves that point and the new centre both to (10.5,0.5),
					// so the offset stays (0,0).
					rotationCenter.setLocation(rotationCenter.getX() - normalizedPoint.getX(), rotationCenter.getY() - normalizedPoint.getY());
					
					rotation.setCenter(rotationCenter);
				}
				String animationString = (String) ValueTranslator.getInstance().translate(ui, String.class);
				animCommand = new SetPropertyCommand(g, ANIMATION, animationString);
			}
			
			CompoundCommand compoundCommand = new CompoundCommand();
			compoundCommand.add(cmd);
			
			if (animCommand!= null) {
				compoundCommand.add(animCommand);
			}
			
			return compoundCommand;
			
		} catch (ModelException e) {
			e.printStackTrace();
		} catch (NoninvertibleTransformException e) {
			e.printStackTrace();
		}
		// Either caught exception prints its trace and ends here, so null is returned in place of
		// a command.
		return null;
	}
}
