/*
 * Contract for translating between draw2d geometry (rectangles, sizes, points) and property maps
 * keyed by name, in both directions. The convertToPlatform overloads differ in the context they
 * take: none, a parent model element with or without its absolute bounds, or edit parts. The three
 * methods that take a property map rebuild bounds, size or location from such a map.
 */
package com.soltano.udt.palette.domain;

import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLElement;

import java.util.Map;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

public interface IConstraintConverter
{
	/**
	 * Reads a model part into a property map; may fail with ModelException from the model.
	 */
	public Map<String, Object> encapsulateProperties( Part part ) throws ModelException;

	public Map<String, Object> convertToPlatform( Rectangle absoluteBounds );

	public Map<String, Object> convertToPlatform( Dimension size );

	public Map<String, Object> convertToPlatform( Point location );

	public Map<String, Object> convertToPlatform( Rectangle absoluteBounds, UIMLElement parent );

	public Map<String, Object> convertToPlatform( Rectangle absoluteBounds, UIMLElement parent, Rectangle parentAbsoluteBounds );

	public Map<String, Object> convertToPlatform( Dimension size, UIMLElement parent, Rectangle parentAbsoluteBounds );

	public Map<String, Object> convertToPlatform( Point absoluteLocation, UIMLElement parent, Rectangle parentAbsoluteBounds );

	public Map<String, Object> convertToPlatform( Rectangle referenceBounds, AbstractGraphicalEditPart sourceEditPart, AbstractGraphicalEditPart targetEditPart );

	public Map<String, Object> convertToPlatform( Dimension size, AbstractGraphicalEditPart parentEditPart );

	public Map<String, Object> convertToPlatform( Point referenceLocation, AbstractGraphicalEditPart parentEditPart );

	public Rectangle convertFromPlatform( Map<String, Object> properties );

	public Dimension convertSizeFromPlatform( Map<String, Object> properties );

	public Point convertLocationFromPlatform( Map<String, Object> properties );
}
