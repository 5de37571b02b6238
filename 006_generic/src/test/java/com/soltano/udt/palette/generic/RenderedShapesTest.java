/*
 * Most tests here drive the renderer directly. They fill a Request with part-create and
 * set-property commands, send it through ToolkitInterface and inspect the returned metadata or
 * image. The constructor creates one interface per test instance, and every request and editor
 * uses its id. Two tests exercise the in-canvas tab editor and the hover feedback policy without a
 * running workbench, and one checks a knot converter inside a scaled path.
 */
package com.soltano.udt.palette.generic;

import static org.junit.Assert.assertEquals;

import com.soltano.renderer.RequestFactory;
import com.soltano.renderer.ToolkitInterface;
import com.soltano.renderer.communication.InterfaceID;
import com.soltano.renderer.communication.Metadata.PartMetadata;
import com.soltano.renderer.communication.Request;
import com.soltano.renderer.communication.Response;
import com.soltano.renderer.utility.Dimension;
import com.soltano.renderer.utility.Point;
import com.soltano.udt.editpart.SemanticEditPart;
import com.soltano.udt.editpolicy.HoverFeedbackEditPolicy;
import com.soltano.udt.palette.content.editor.direct.InvisibleDirectEditor;
import com.soltano.udt.palette.generic.content.editor.direct.tab.TabAreaDirectEditor;
import com.soltano.udt.palette.generic.content.editor.tab.TabDataModel;
import com.soltano.udt.palette.generic.content.translator.GenericTabTranslator;
import com.soltano.udt.palette.generic.domain.KnotTransformConstraintConverter;
import com.soltano.udt.palette.generic.domain.TransformConstraintConverter;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gef.ui.parts.GraphicalViewerImpl;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * On the canvas: 2D shapes and knots are placed by the g:transformation their
 * converters write, a path shows as the line through its knots, and an empty tabbed pane gets the
 * in-canvas tab editor's add button.
 */
public class RenderedShapesTest {

	private final InterfaceID id;

	public RenderedShapesTest() throws Exception {
		// The interface is created from the vocabulary name, with null as the second argument.
		id = ToolkitInterface.getInstance().createInterface("Generic_1.3_Soltano_1.0", null);
	}

	@Test
	public void shapesStandWhereTheirTransformationSaysAndAPathIsALine() throws Exception {
		Request request = RequestFactory.createRequest(id);
		// A null parent makes the frame the root part. The frame is 400 by 300.
		add(request, null, "G:Frame", "screen", "g:size", "400,300");
		// The converter writes width, 0, 0, height, x, y, so the rectangle gets 100,0,0,100,30,30.
		add(request, "screen", "G:Rectangle", "rect", "g:transformation",
				new TransformConstraintConverter().convertToPlatform(new Rectangle(30, 30, 100, 100)).get("g:transformation"));
		add(request, "screen", "G:Path", "path", "g:strokeColor", "0,0,255");
		add(request, "path", "G:Knot", "k1", "g:transformation", knot(new Rectangle(200, 20, 10, 10)));
		add(request, "path", "G:Knot", "k2", "g:transformation", knot(new Rectangle(300, 120, 10, 10)));
		// The image and the metadata are both asked for on the frame in the same request, so both
		// reflect the parts added above.
		request.appendCommand(RequestFactory.createGetImageUncompressedCommand("screen"));
		request.appendCommand(RequestFactory.createGetMetadataCommand("screen"));
		Response response = ToolkitInterface.getInstance().dispatchRequest(request);

		PartMetadata rect = response.getMetadata().getPartMetadata("rect");
		// Location 30,30 and size 100,100 in the metadata show the renderer read the matrix back
		// into the rectangle that was converted.
		assertEquals(new Point(30, 30), rect.getLocation());
		assertEquals(new Dimension(100, 100), rect.getSize());
		// The first sub-image is decoded with ImageIO. The probed pixel is the midpoint of the two
		// centres: (205+305)/2 = 255 and (25+125)/2 = 75.
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(response.getImage().getSubImages().get(0).getImageByteData()));
		// halfway between the knots' centres, 205,25 and 305,125
		assertEquals(Color.BLUE.getRGB(), image.getRGB(255, 75));
	}

	@Test
	public void anEmptyTabbedPaneGetsATabFromItsAddButton() throws Exception {
		Request request = RequestFactory.createRequest(id);
		// The pane has no G:Tab children, so it starts with no tabs.
		add(request, null, "G:TabbedPane", "tabs", "g:size", "240,180");
		ToolkitInterface.getInstance().dispatchRequest(request);
		Shell shell = new Shell(Display.getDefault());
		// as the hover feedback policy shows it over the pane
		TabAreaDirectEditor editor = new TabAreaDirectEditor("tabs", id, null);
		editor.setBounds(new Rectangle(0, 0, 240, 180));
		TabDataModel model = new TabDataModel();
		// The editor edits this model, so a click on its add button should show up here.
		editor.setDataModel(model);

		Event click = new Event();
		click.widget = shell;
		click.button = 1;
		click.x = 220; // the add button is 12 x 12, left of the remove button in the top right corner
		click.y = 5;
		// A left click there adds a tab to the model, taking the count from 0 to 1.
		editor.mouseDown(new MouseEvent(click));
		assertEquals(1, model.getTabCount());
		shell.dispose();
	}

	@Test
	public void aTabEditorThatCannotBeBuiltLeavesNothingToTakeDown() throws Exception {
		Uiml doc = new Uiml("<part class=\"G:TabbedPane\" id=\"tabs\"/>");
		GraphicalViewerImpl viewer = new GraphicalViewerImpl();
		viewer.setRootEditPart(new ScalableFreeformRootEditPart());
		// The anonymous subclass installs no policies and ignores toolkit instructions and
		// metadata, so only the policy under test acts.
		SemanticEditPart pane = new SemanticEditPart(null, id, null) {
			protected void createEditPolicies() {
			}

			public void handleToolkitInstruction(com.soltano.renderer.communication.Request instruction) {
			}

			public void updateFigure(PartMetadata metadata) {
			}
		};
		pane.setModel(doc.part("tabs"));
		// With the root edit part as parent, the pane can reach the viewer through it.
		pane.setParent(viewer.getRootEditPart());
		// an editor class that can't be built
		@SuppressWarnings({ "rawtypes", "unchecked" })
		HoverFeedbackEditPolicy policy = new HoverFeedbackEditPolicy((Class) InvisibleDirectEditor.class, (Class) GenericTabTranslator.class);
		policy.setHost(pane);
		// Showing hover feedback first tries to build the editor, then erasing it takes the
		// feedback down. The test passes if neither call throws.
		policy.showTargetFeedback(new org.eclipse.gef.Request(RequestConstants.REQ_SELECTION_HOVER));
		policy.eraseTargetFeedback(new org.eclipse.gef.Request(RequestConstants.REQ_SELECTION));
	}

	@Test
	public void aKnotDraggedInAScaledPathStandsUnderThePointer() throws Exception {
		// The path is scaled by 2 and moved by 10,10, while the knot has its own translation of
		// 5,5.
		Uiml doc = new Uiml("<part class=\"G:Path\" id=\"path\"><style>"
				+ "<property name=\"g:transformation\">2,0,0,2,10,10</property></style>"
				+ "<part class=\"G:Knot\" id=\"k\"><style>"
				+ "<property name=\"g:transformation\">1,0,0,1,5,5</property></style></part></part>");
		AbstractGraphicalEditPart knot = new Uiml.Graphical(doc.part("k"));
		// the pointer at 50,50 of the screen is 20,20 inside the path
		assertEquals("1.0,0.0,0.0,1.0,20.0,20.0", new KnotTransformConstraintConverter()
				.convertToPlatform(new org.eclipse.draw2d.geometry.Point(50, 50), knot).get("g:transformation"));
	}

	/** The transformation of a knot the line tool places there. */
	private static Object knot(Rectangle at) {
		// With no edit part and a null third argument, no enclosing path transform applies, and
		// the knot's position comes from the rectangle alone.
		return new KnotTransformConstraintConverter().convertToPlatform(at, (AbstractGraphicalEditPart) null, null).get("g:transformation");
	}

	private static void add(Request request, String parent, String partClass, String part, String property, Object value) {
		// Each part is created under its parent and then gets one property set, in that order,
		// since the property command names the part.
		request.appendCommand(RequestFactory.createPartCreateCommand(parent, partClass, part, -1));
		request.appendCommand(RequestFactory.createSetPropertyCommand(part, property, RequestFactory.createPropertyData(value)));
	}
}
