package com.soltano.udt.editpolicy.layout;

import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Interface;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.udt.command.BatchCommand;
import com.soltano.udt.command.structural.AbsoluteAddCommand;
import com.soltano.udt.command.structural.AbsoluteCompositeCreateCommand;
import com.soltano.udt.command.structural.AbsoluteConstraintCommand;
import com.soltano.udt.command.structural.AbsoluteCreateCommand;
import com.soltano.udt.command.structural.AbsolutePasteCommand;
import com.soltano.udt.editpart.IDomainEditPart;
import com.soltano.udt.editpart.SemanticEditPart;
import com.soltano.udt.editpolicy.UDTResizableEditPolicy;
import com.soltano.udt.palette.UDTPaletteRoot;
import com.soltano.udt.palette.domain.IConstraintConverter;
import com.soltano.udt.palette.tool.CloneablePart;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.UnexecutableCommand;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editpolicies.XYLayoutEditPolicy;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;

/**
 * AbsoluteLayoutEditPolicy is used to define what edit parts can be added to
 * the UDT visual designer.
 * 
 */
public class AbsoluteLayoutEditPolicy extends XYLayoutEditPolicy {

	/** Declaration of the offset for x **/
	public static final int X_OFFSET = 5;

	/** Declaration of the offset for y **/
	public static final int Y_OFFSET = 5;

	/**
	 * The default size for a part
	 */
	private Dimension ABSOLUTE_DEFAULT_SIZE = new Dimension(100, 100);

	/** 
	 * Create a command to be used in add operations
	 * 
	 * @see ConstrainedLayoutEditPolicy#createAddCommand(EditPart, Object)
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected Command createAddCommand(EditPart child, Object constraint) {
		EditPart host = getHost();
		Part semanticChild = (Part) child.getModel();

		UIMLElement semanticOwner = (UIMLElement) host.getModel();
		// The constraint here is the map built by translateToModelConstraint, not a geometry
		// object.
		Map<String, Object> propertiesToAdd = (Map<String, Object>) constraint;

		return (Command) new AbsoluteAddCommand(semanticOwner, semanticChild, propertiesToAdd);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Command createChangeConstraintCommand(EditPart child, Object constraint) {
		EditPart host = getHost();
		Part semanticChild = (Part) child.getModel();

		UIMLElement semanticHost = (UIMLElement) host.getModel();
		// As in createAddCommand, the constraint is the property map produced by
		// translateToModelConstraint.
		Map<String, Object> propertiesToSet = (Map<String, Object>) constraint;

		return (Command) new AbsoluteConstraintCommand(semanticHost, semanticChild, propertiesToSet);
	}

	/**
	 * Add the correct dimensions to the map
	 * 
	 * @param constraint
	 *            The object which can either be a rectangle, point or
	 *            dimension
	 * @return The map with populated dimensions
	 */
	@SuppressWarnings("unchecked")
	protected Object translateToModelConstraint(Object constraint) {
		// This uses the palette's default converter. Any type other than Rectangle, Point or
		// Dimension yields null.
		Map<String, Object> retval = null;
		IDomainEditPart udtEditPart = ((IDomainEditPart) getHost());
		IConstraintConverter constraintConverter = udtEditPart.getDomain().getPaletteRoot(null)
				.getDefaultConstraintConverter();

		if (constraint instanceof Rectangle)
			retval = constraintConverter.convertToPlatform((Rectangle) constraint);
		else if (constraint instanceof Point)
			retval = constraintConverter.convertToPlatform((Point) constraint);
		else if (constraint instanceof Dimension)
			retval = constraintConverter.convertToPlatform((Dimension) constraint);
		return retval;
	}

	/**
	 * Add the correct dimensions to the map
	 * 
	 * @param constraint
	 *            The object which can either be a rectangle, point or
	 *            dimension
	 * @param part
	 *            The element type which the converter needs to correctly
	 *            convert the geometry
	 * @return The map with populated dimensions
	 */
	protected Map<String, Object> translateToModelConstraint(Object constraint, Object part) {
		Map<String, Object> retval = null;

		/* Get the current domain & palette root */
		IDomainEditPart udtEditPart = ((IDomainEditPart) getHost());
		// The converter is picked per part, so each part type maps geometry to its own properties.
		IConstraintConverter constraintConverter = udtEditPart.getDomain().getPaletteRoot(null)
				.getConstraintConverter((Part) part);
		EditPart editPart = getCorrespondingEditPart(part);
		// The registry lookup gives null when the part has no edit part yet, and the converter
		// receives that null.
		AbstractGraphicalEditPart aep = (AbstractGraphicalEditPart) editPart;

		// Only the Rectangle path gets the default size applied to it.
		if (constraint instanceof Rectangle)
			retval = constraintConverter.convertToPlatform(
					checkCompositeDefaultSize((Rectangle) constraint, (Part) part, constraintConverter),
					aep, (AbstractGraphicalEditPart) getHost());
		else if (constraint instanceof Dimension)
			retval = constraintConverter.convertToPlatform((Dimension) constraint, aep);
		else if (constraint instanceof Point)
			retval = constraintConverter.convertToPlatform((Point) constraint, aep);
		return retval;

	}

	/**
	 * Set the rectangle dimensions to the default size if the components
	 * specified dimensions are zero
	 */
	private Rectangle checkCompositeDefaultSize(Rectangle r, Part part, IConstraintConverter c) {
		try {
			// A create request with no drag carries a size of -1 by -1. Clicking at (40,60)
			// becomes (40,60) with the part's default size, or 100x100 when the part has none.
			if (r.width <= 0 || r.height <= 0) {

				// Retrieve the default dimensions for the part
				Dimension d = c.convertSizeFromPlatform(c.encapsulateProperties(part));

				Point p = r.getLocation();
				if (d != null) {
					r = new Rectangle(p, d);
				} else {
					// Set the dimensions to the defaults
					r = new Rectangle(p, ABSOLUTE_DEFAULT_SIZE);
				}
			}
		}

		catch (ModelException ex) {
			// If reading defaults fails, the rectangle gets the default size.
			ex.printStackTrace();
			r = new Rectangle(r.getLocation(), ABSOLUTE_DEFAULT_SIZE);
		}
		return r;
	}

	/**
	 * Used to obtain the corresponding edit part of the dropped-upon location
	 * 
	 * @param model
	 *            can be a part or point
	 */
	protected EditPart getCorrespondingEditPart(Object model) {
		Map<?, ?> registry;
		registry = getHost().getViewer().getEditPartRegistry();
		// The edit part registry is keyed by model object.
		return (EditPart) registry.get(model);
	}

	/**
	 * Every child gets a UDTResizableEditPolicy
	 */
	protected EditPolicy createChildEditPolicy(EditPart child) {
		return new UDTResizableEditPolicy();
	}

	/**
	 * Create a command to be used when parts are added to this container
	 * 
	 * @see ConstrainedLayoutEditPolicy#getAddCommand(Request)
	 */
	protected Command getAddCommand(Request generic) {
		ChangeBoundsRequest request = (ChangeBoundsRequest) generic;
		List<?> parts = request.getEditParts();

		UIMLElement semanticHost = (UIMLElement) getHost().getModel();
		BatchCommand batchCommand = new BatchCommand(semanticHost);
		batchCommand.setDebugLabel("Add in ConstrainedLayoutEditPolicy");

		/* Translate the bounds of each child into this container */
		for (int i = 0; i < parts.size(); i++) {
			GraphicalEditPart child = (GraphicalEditPart) parts.get(i);
			Object semanticChild = child.getModel();
			IFigure figure = child.getFigure();

			// The bounds are copied so translating them does not move the child's own figure.
			Rectangle bounds = figure.getBounds().getCopy();
			// The order matters: the bounds go to absolute coordinates, the request's move or
			// resize is applied there, and the result is brought back into the container's
			// coordinates relative to the layout origin.
			figure.translateToAbsolute(bounds);
			Rectangle transformed = request.getTransformedRectangle(bounds);

			IFigure container = getLayoutContainer();
			container.translateToRelative(transformed);
			container.translateFromParent(transformed);
			transformed.translate(getLayoutOrigin().getNegated());

			batchCommand.add(createAddCommand(child,
					translateToModelConstraint(getConstraintFor(transformed), semanticChild)));
		}

		return batchCommand.unwrap();
	}

	/**
	 * Not supported
	 */
	protected Command getCloneCommand(ChangeBoundsRequest request) {
		// A null command means cloning by drag is not offered here.
		return null;
	}

	/**
	 * Retrieve the paste command
	 * 
	 * @param request
	 *            The request containing the parts to paste
	 * @return The command which is to be executed
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected Command getPasteCommand(ChangeBoundsRequest request) {

		Interface elementsToPaste;
		List allChildren;

		// Cast elements to map
		Map<String, Object> elements = (Map<String, Object>) request.getExtendedData();
		// Paste data arrives under the keys "elements", "max bounds" and "offset".
		elementsToPaste = (Interface) elements.get("elements");
		Rectangle maxDimensions = (Rectangle) elements.get("max bounds");
		Integer pasteAmount = (Integer) elements.get("offset");

		// Get the children
		allChildren = elementsToPaste.getActiveStructure().getChildren();

		EditPart editPart = getHost();
		UIMLElement parent = (UIMLElement) editPart.getModel();

		// Get the current domain & palette root
		IDomainEditPart udtEditPart = ((IDomainEditPart) editPart);
		IConstraintConverter constraintConverter;
		UDTPaletteRoot paletteRoot = udtEditPart.getDomain().getPaletteRoot(null);
		EditPartViewer viewer = editPart.getViewer();

		List<Map<String, Object>> children = new ArrayList<Map<String, Object>>();
		List pastedParts = new ArrayList();
		for (int i = 0; i < allChildren.size(); i++) {

			try {
				Part part = (Part) allChildren.get(i);
				constraintConverter = paletteRoot.getConstraintConverter(part);

				Map<String, Object> constraintProperties = constraintConverter
						.encapsulateProperties(part);

				Rectangle rect = constraintConverter.convertFromPlatform(constraintProperties);

				// A part with no readable position is treated as sitting at 0,0 with size 0.
				if (rect == null) {
					rect = new Rectangle(0, 0, 0, 0);
				}

				// Each repeated paste is shifted 5 px further. With offset 3, x 20 becomes 35.
				int xPosition = rect.x + pasteAmount * X_OFFSET;
				int yPosition = rect.y + pasteAmount * Y_OFFSET;

				// Make sure the component is visible on the base pane
				if (xPosition > maxDimensions.width || xPosition < 0)
					xPosition = 0;

				// A coordinate outside the maximum bounds or below 0 resets to 0, so the pasted
				// part stays visible. Width and height are not checked.
				if (yPosition > maxDimensions.height || yPosition < 0)
					yPosition = 0;
				Rectangle newRect = new Rectangle(xPosition, yPosition, rect.width, rect.height);

				// The original rectangle is passed as well so the converter can compare new
				// geometry against old.
				Map<String, Object> tmp = constraintConverter.convertToPlatform(newRect, part,
						rect);

				children.add(tmp);
				pastedParts.add(part);
			} catch (ModelException ex) {
				ex.printStackTrace();
			}

		}

		return new AbsolutePasteCommand(parent, pastedParts, children, viewer);

	}

	/**
	 * Return a command depending on the request type
	 * 
	 * @param request
	 *            the request for changing the model
	 * @return A command to change the model based on the type of request
	 */
	@Override
	public Command getCommand(Request request) {

		// Paste is a custom request type and is handled before the superclass dispatch. Paste
		// requests must be ChangeBoundsRequests.
		if (request.getType().equals("paste")) {

			return getPasteCommand((ChangeBoundsRequest) request);

		}
		return super.getCommand(request);
	}

	/**
	 * Create a command to be used when resizing a part
	 * 
	 * @see ConstrainedLayoutEditPolicy#getResizeChildrenCommand(ChangeBoundsRequest)
	 */
	protected Command getResizeChildrenCommand(ChangeBoundsRequest request) {
		GraphicalEditPart child;
		Object semanticChild;
		int i;

		Command command;

		command = null;

		List<?> parts = request.getEditParts();

		UIMLElement semanticHost = (UIMLElement) getHost().getModel();
		BatchCommand batchCommand = new BatchCommand(semanticHost);

		/* Iterate and resize the child components */
		for (i = 0; i < parts.size(); i++) {
			child = (GraphicalEditPart) parts.get(i);
			semanticChild = child.getModel();
			// Each selected child gets one constraint change, and all of them are batched into a
			// single command.
			command = createChangeConstraintCommand(request, child,
					translateToModelConstraint(getConstraintFor(request, child), semanticChild));

			batchCommand.add(command);
		}

		return batchCommand.unwrap();
	}

	/**
	 * Create a command to be used when creating a new part
	 * 
	 * @see ConstrainedLayoutEditPolicy#getCreateCommand(CreateRequest)
	 */
	protected Command getCreateCommand(CreateRequest request) {
		SemanticEditPart editPart;
		UIMLElement semanticParent;
		Part semanticChild;
		Map<String, Object> properties;
		Object object;

		/* Retrieve the created object */
		object = request.getNewObject();
		// Returning null means this policy does not handle the object, whereas UnexecutableCommand
		// below blocks the drop.
		if (!(object instanceof CloneablePart))
			return null;

		CloneablePart cloneable = (CloneablePart) object;
		semanticChild = cloneable.getOriginal();

		/* If the semantic child is null then return */
		if (semanticChild == null)
			return UnexecutableCommand.INSTANCE;

		editPart = (SemanticEditPart) getHost();

		semanticParent = (UIMLElement) editPart.getModel();

		// For create requests this layout yields a Rectangle constraint, with size -1 when the
		// user did not drag.
		properties = translateToModelConstraint((Rectangle) getConstraintFor(request), semanticChild);

		int compositeStuff = 0;

		// A non-empty origin marks a composite part, which is created only if privilege 0 is
		// granted.
		if (!semanticChild.getOrigin().equals("")) {

			// Composite parts need the privilege to be created
			if (editPart.getPermissionsManager().getPrivelage(compositeStuff)) {

				return (Command) new AbsoluteCompositeCreateCommand(semanticParent, cloneable,
						properties);
			} else {
				return UnexecutableCommand.INSTANCE;
			}

		}
		return (Command) new AbsoluteCreateCommand(semanticParent, cloneable, properties);
	}

}
