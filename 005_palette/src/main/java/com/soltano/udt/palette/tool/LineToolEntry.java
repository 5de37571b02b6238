package com.soltano.udt.palette.tool;

import org.eclipse.gef.Tool;
import org.eclipse.gef.palette.ToolEntry;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * An extension of {@link ToolEntry} for the {@link LineTool}. It passes the
 * edge and point factories from its tool properties to the created tool.
 */
public class LineToolEntry extends ToolEntry {

	/** Identifier */
	private String identifier;

	/** edge factory property name constant */
	public static final String PROPERTY_EDGE_FACTORY = "edge factory";

	/** point factory property name constant */
	public static final String PROPERTY_POINT_FACTORY = "point factory";

	/**
	 * Constructs an instance of this class
	 * 
	 * @param label
	 *            the label
	 * @param shortDesc
	 *            the description
	 * @param iconSmall
	 *            the small icon
	 * @param iconLarge
	 *            the large icon
	 */
	public LineToolEntry(String label, String shortDesc, ImageDescriptor iconSmall, ImageDescriptor iconLarge) {
		// Passing LineTool.class makes super.createTool create a LineTool, which the cast in
		// createTool depends on.
		super(label, shortDesc, iconSmall, iconLarge, LineTool.class);
		this.identifier = null;
	}

	/**
	 * @return the identifier
	 */
	public String getIdentifier() {
		return identifier;
	}

	/**
	 * @param identifier
	 *            the identifier to set
	 */
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	/**
	 * Creates a LineTool instance and sets its edge and point factories.
	 * 
	 * @see org.eclipse.gef.palette.ToolEntry#createTool()
	 */
	public Tool createTool() {
		LineTool tool = (LineTool) super.createTool();
		// Tool properties under these keys must be CreationFactory instances, and LineTool later
		// casts them to UIMLCreationFactory. A missing property leaves that factory null.
		CreationFactory edgeFactory = (CreationFactory) getToolProperty(PROPERTY_EDGE_FACTORY);
		CreationFactory pointFactory = (CreationFactory) getToolProperty(PROPERTY_POINT_FACTORY);
		tool.setEdgeFactory(edgeFactory);
		tool.setPointFactory(pointFactory);

		return tool;
	}
}
