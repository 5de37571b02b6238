/*
 * JUnit 4 makes a new instance per test method, so each test gets the fixture button unchanged:
 * bold Arial 10, location 10,20 and the identity transformation. A test joins a translator to the
 * part, writes with setData, then checks either the raw property through value or what a fresh
 * translator's getData returns. The tests that change only part of a property, such as the font,
 * rely on the fixture's other parts surviving the write.
 */
package com.soltano.udt.palette.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.soltano.dom.uiml.Constant;
import com.soltano.ui.dialog.image.ImageTranslatorModel;
import com.soltano.udt.palette.content.layout.FormConstraints;
import com.soltano.udt.palette.content.layout.FormConstraints.Side;
import com.soltano.udt.palette.generic.content.propertybar.model.AlignmentModel;
import com.soltano.udt.palette.generic.content.propertybar.model.AlignmentModel.Alignment;
import com.soltano.udt.palette.generic.content.propertybar.model.BorderModel;
import com.soltano.udt.palette.generic.content.propertybar.model.ColorModel;
import com.soltano.udt.palette.generic.content.translator.AffineTransformTranslator;
import com.soltano.udt.palette.generic.content.translator.BorderTranslator;
import com.soltano.udt.palette.generic.content.translator.ColorTranslator;
import com.soltano.udt.palette.generic.content.translator.CursorTranslator;
import com.soltano.udt.palette.generic.content.translator.FontFamilyTranslator;
import com.soltano.udt.palette.generic.content.translator.FontSizeTranslator;
import com.soltano.udt.palette.generic.content.translator.FormConstraintsTranslator;
import com.soltano.udt.palette.generic.content.translator.GenericLayoutTranslator;
import com.soltano.udt.palette.generic.content.translator.ImageTranslator;
import com.soltano.udt.palette.generic.content.translator.LocationTranslator;
import com.soltano.udt.palette.generic.content.translator.SizeTranslator;
import com.soltano.udt.palette.generic.content.translator.TextAlignmentTranslator;
import com.soltano.udt.palette.generic.content.translator.TextPaddingTranslator;

import java.awt.geom.AffineTransform;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.editparts.AbstractTreeEditPart;
import org.eclipse.gef.ui.parts.GraphicalViewerImpl;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPart;
import org.junit.Test;

/**
 * Each property-bar translator family writes its property on the selected part, in the form
 * its getData reads back.
 */
public class PropertyBarTranslatorsTest {

	private final Uiml doc;

	/**
	 * Built per test instance, so the writes of one test never reach another.
	 */
	public PropertyBarTranslatorsTest() throws Exception {
		doc = new Uiml("<part class=\"G:Button\" id=\"b\"><style>"
				+ "<property name=\"g:font\">Arial-Bold-10</property>"
				+ "<property name=\"g:location\">10,20</property>"
				+ "<property name=\"g:transformation\">1.0,0.0,0.0,1.0,0.0,0.0</property>"
				+ "</style></part>");
	}

	@Test
	public void colourIsWrittenAsRgb() throws Exception {
		ColorTranslator translator = doc.join(new ColorTranslator(), "b");
		// The colour goes to g:bgcolor in the r,g,b form of ColorModel.toString, and getData
		// parses it back into a ColorModel.
		translator.setData(new ColorModel(0, 128, 255));
		assertEquals("0,128,255", doc.value("b", "g:bgcolor"));
		assertEquals(128, translator.getData().getGreen());
	}

	@Test
	public void borderWritesColourWidthAndStyle() throws Exception {
		BorderModel border = new BorderModel();
		border.setColorModel(new ColorModel(1, 2, 3));
		border.setBorderWidth("2");
		border.setBorderStyle("Line");
		// Colour and width go to g:bordercolor and g:borderwidth. The style is checked through a
		// second translator bound with setModel only, in an instance initialiser.
		doc.join(new BorderTranslator(), "b").setData(border);
		assertEquals("1,2,3", doc.value("b", "g:bordercolor"));
		assertEquals("2", doc.value("b", "g:borderwidth"));
		assertTrue(new BorderTranslator() {{ setModel(doc.part("b")); }}.getData().isLine());
	}

	@Test
	public void noBorderClearsTheStyleOfEverySelectedPart() throws Exception {
		Uiml two = new Uiml("<part class=\"G:Button\" id=\"b1\"/><part class=\"G:Button\" id=\"b2\"/>");
		BorderTranslator translator = two.join(new BorderTranslator(), "b1");
		// Adding b2 as an extra edit part makes setData write to both parts. The Line style
		// reaching b2 shows this.
		translator.addEditPart(new AbstractTreeEditPart(two.part("b2")) {
		});
		BorderModel line = new BorderModel();
		line.setBorderStyle("Line");
		translator.setData(line);
		assertEquals("Line", two.value("b2", "g:border"));
		BorderModel none = new BorderModel();
		// The style string null clears g:border on every selected part instead of storing the
		// word.
		none.setBorderStyle("null");
		translator.setData(none);
		assertNull(two.value("b1", "g:border"));
		assertNull(two.value("b2", "g:border"));
	}

	@Test
	public void fontItemsWriteAFontWhoseValueIsEmpty() throws Exception {
		// With an empty g:font, the missing name, style and size are filled in as Arial, plain and
		// 12. Setting the size to 14 gives Arial-plain-14, and setting the family gives Courier
		// New-plain-12.
		Uiml empty = new Uiml("<part class=\"G:Button\" id=\"e\"><style><property name=\"g:font\"/></style></part>"
				+ "<part class=\"G:Button\" id=\"f\"><style><property name=\"g:font\"/></style></part>");
		empty.join(new FontSizeTranslator(), "e").setData(14);
		empty.join(new FontFamilyTranslator(), "f").setData("Courier New");
		assertEquals("Arial-plain-14", empty.value("e", "g:font"));
		assertEquals("Courier New-plain-12", empty.value("f", "g:font"));
	}

	@Test
	public void fontItemsChangeTheirPartOfTheFont() throws Exception {
		// Each font translator changes only its own field of name-style-size. Bold from the
		// fixture survives, the size goes from 10 to 14 and the family from Arial to Courier New.
		doc.join(new FontSizeTranslator(), "b").setData(14);
		doc.join(new FontFamilyTranslator(), "b").setData("Courier New");
		assertEquals("Courier New-Bold-14", doc.value("b", "g:font"));
	}

	@Test
	public void locationSizeAndPaddingAreWrittenThroughTheValueTranslator() throws Exception {
		// Each of the three is written and then read back through a new translator of the same
		// kind.
		doc.join(new LocationTranslator(), "b").setData(new Point(30, 40));
		doc.join(new SizeTranslator(), "b").setData(new Dimension(80, 24));
		doc.join(new TextPaddingTranslator(), "b").setData(new Insets(1, 2, 3, 4));
		assertEquals(new Point(30, 40), doc.join(new LocationTranslator(), "b").getData());
		assertEquals(new Dimension(80, 24), doc.join(new SizeTranslator(), "b").getData());
		assertEquals(new Insets(1, 2, 3, 4), doc.join(new TextPaddingTranslator(), "b").getData());
	}

	@Test
	public void imageAndCursorAreWrittenAsGiven() throws Exception {
		ImageTranslatorModel image = new ImageTranslatorModel();
		image.setImgSource("images/logo.png");
		// The image source and the cursor name are stored as given, without any checking or
		// conversion.
		doc.join(new ImageTranslator(), "b").setData(image);
		doc.join(new CursorTranslator(), "b").setData("HAND");
		assertEquals("images/logo.png", doc.value("b", "g:image-src"));
		assertEquals("HAND", doc.value("b", "g:cursor"));
	}

	@Test
	public void rotationItemsTransformIsWrittenAsTheMatrix() throws Exception {
		// A quadrant rotation of 1 is 90 degrees. It is written in AffineTransform.getMatrix order
		// m00, m10, m01, m11, m02, m12, which for cos 0 and sin 1 gives 0,1,-1,0 with no
		// translation.
		doc.join(new AffineTransformTranslator(), "b").setData(AffineTransform.getQuadrantRotateInstance(1));
		assertEquals("0.0,1.0,-1.0,0.0,0.0,0.0", doc.value("b", "g:transformation"));
		assertEquals(AffineTransform.getQuadrantRotateInstance(1), doc.join(new AffineTransformTranslator(), "b").getData());
	}

	@Test
	public void layoutAndAlignmentAreWritten() throws Exception {
		doc.join(new GenericLayoutTranslator(), "b").setData("Form");
		AlignmentModel alignment = new AlignmentModel();
		alignment.setHorizontal(Alignment.H_CENTER);
		alignment.setVertical(Alignment.TOP);
		// H_CENTER is written as CENTER, and TOP as TOP.
		doc.join(new TextAlignmentTranslator(), "b").setData(alignment);
		assertEquals("Form", doc.value("b", "g:layout"));
		// The generic vocabulary knows g:horizontalalign for a button, so the j: fallback is not used.
		assertEquals("CENTER", doc.value("b", "g:horizontalalign"));
		assertEquals("TOP", doc.value("b", "g:verticalalign"));
	}

	@Test
	public void formAnchoringWritesTheConstraintList() throws Exception {
		// The north side is fixed at 5. A FormConstraints with no positioning set is written as
		// ANCHORED in the first constant, and the unit PIXEL appears somewhere in the list.
		FormConstraints anchored = new FormConstraints();
		anchored.sideAnchorLocation.put(Side.NORTH, 5f);
		anchored.sideAnchoring.put(Side.NORTH, FormConstraints.Anchoring.FIXED);
		doc.join(new FormConstraintsTranslator(), "b").setData(List.of(anchored));
		Constant list = (Constant) doc.part("b").getProperty("g:layoutConstraints").getValue();
		assertEquals("list", list.getModel());
		assertEquals("ANCHORED", list.getConstants().get(0).getValue());
		assertTrue(list.getConstants().stream().anyMatch(c -> "PIXEL".equals(c.getValue())));
	}

	@Test
	public void dockingReselectsTheDockedPartsWhenTheHighlightIsAnchored() throws Exception {
		// Makes sure an SWT display exists on this thread before the viewer is created.
		Display.getDefault();
		Uiml form = new Uiml("<part class=\"G:Area\" id=\"c\"><part class=\"G:Button\" id=\"a\"/>"
				+ "<part class=\"G:Button\" id=\"b\"/></part>");
		GraphicalViewerImpl viewer = new GraphicalViewerImpl();
		viewer.setProperty("class properties", Boolean.FALSE);
		// Parts a and b are children of container c. Part b is made the primary selection, which
		// leaves a out of the highlight.
		Uiml.Graphical container = new Uiml.Graphical(form.part("c"));
		List<EditPart> selected = new ArrayList<EditPart>();
		for (String id : new String[] { "a", "b" }) {
			selected.add(container.hold(new Uiml.Graphical(form.part(id))));
		}
		selected.get(1).setSelected(EditPart.SELECTED_PRIMARY);
		FormConstraintsTranslator translator = new FormConstraintsTranslator();
		translator.setModel(form.part("a"));
		translator.setEditParts(selected);
		// The proxy workbench part returns the document's stack for calls whose first argument is
		// CommandStack.class, the viewer for GraphicalViewer.class, and null for anything else.
		translator.setWorkbenchPart((IWorkbenchPart) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { IWorkbenchPart.class }, (proxy, method, args) -> args[0] == CommandStack.class
						? form.stack : args[0] == GraphicalViewer.class ? viewer : null));
		FormConstraints docked = new FormConstraints();
		docked.positioning = FormConstraints.Positioning.DOCKED;
		// The list holds one constraint per selected part, in order: a is docked and b keeps the
		// default anchored positioning. After the write, the viewer's selection is only the docked
		// part a.
		translator.setData(List.of(docked, new FormConstraints()));
		assertEquals("DOCKED", ((Constant) form.part("a").getProperty("g:layoutConstraints").getValue())
				.getConstants().get(0).getValue());
		assertEquals(List.of(selected.get(0)), viewer.getSelectedEditParts());
	}
}
