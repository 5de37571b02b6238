package com.soltano.udt.palette.tool;

import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.udt.palette.factory.UIMLCreationFactory;

import org.eclipse.gef.Tool;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.gef.tools.ConnectionCreationTool;
import org.eclipse.gef.tools.CreationTool;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * A creation entry for palette items of type "edge". Its tool is a {@link ConnectionCreationTool},
 * whose request gives the node edit policies the new edge as a {@link CloneablePart}.
 */
public class EdgeCreationEntry extends PartCreationEntry {

	public EdgeCreationEntry(String label, String shortDesc, CreationFactory factory, ImageDescriptor iconSmall, ImageDescriptor iconLarge) {
		super(label, shortDesc, factory, iconSmall, iconLarge);
		setToolClass(ConnectionCreationTool.class);
	}

	/**
	 * The tool takes the factory from the "factory" tool property. The template resolves through
	 * the current project, as {@link #getNewObject()} sets it.
	 */
	public Tool createTool() {
		UIMLCreationFactory factory = (UIMLCreationFactory) getToolProperty(CreationTool.PROPERTY_CREATION_FACTORY);
		factory.setProject(WorkbenchHelper.getInstance().getCurrentUIMLProject());
		return super.createTool();
	}
}
