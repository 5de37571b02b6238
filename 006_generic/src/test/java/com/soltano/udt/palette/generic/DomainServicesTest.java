/*
 * The two constraint converters turn a draw2d Rectangle into a property map and back. The path
 * test gives the approximator a part built from markup. The validators follow the JFace
 * ICellEditorValidator contract: isValid returns null for a good value and a message for a bad
 * one, and this is all that accepts and rejects check.
 */
package com.soltano.udt.palette.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.soltano.udt.palette.generic.content.line.PathApproximator;
import com.soltano.udt.palette.generic.domain.GenericConstraintConverter;
import com.soltano.udt.palette.generic.domain.TransformConstraintConverter;
import com.soltano.udt.palette.generic.domain.validator.BooleanValidator;
import com.soltano.udt.palette.generic.domain.validator.ColorValidator;
import com.soltano.udt.palette.generic.domain.validator.FontValidator;
import com.soltano.udt.palette.generic.domain.validator.GradientValidator;
import com.soltano.udt.palette.generic.domain.validator.InsetsValidator;
import com.soltano.udt.palette.generic.domain.validator.IntegerValidator;
import com.soltano.udt.palette.generic.domain.validator.PointValidator;
import com.soltano.udt.palette.generic.domain.validator.SingleCharValidator;
import com.soltano.udt.palette.generic.domain.validator.TitleValidator;

import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.jface.viewers.ICellEditorValidator;
import org.junit.Test;

/**
 * The constraint converters turn bounds into the palette's properties and back, the path
 * approximator flattens knots, and the validators accept good values and name the fault in bad ones.
 */
public class DomainServicesTest {

	@Test
	public void genericConverterWritesSizeAndLocationAndReadsThemBack() {
		GenericConstraintConverter converter = new GenericConstraintConverter();
		// The returned map can be changed, as the remove below shows. Reading it back applies the
		// minimum width.
		Map<String, Object> properties = converter.convertToPlatform(new Rectangle(5, 6, 0, 20));
		// A width of zero becomes the minimum of 10.
		assertEquals(new Rectangle(5, 6, 10, 20), converter.convertFromPlatform(properties));
		// Without g:location no rectangle is built, and the converter returns null rather than
		// defaulting to 0,0.
		properties.remove("g:location");
		assertNull(converter.convertFromPlatform(properties));
	}

	@Test
	public void transformConverterWritesAMatrix() {
		TransformConstraintConverter converter = new TransformConstraintConverter();
		Map<String, Object> properties = converter.convertToPlatform(new Rectangle(5, 7, 40, 20));
		// The matrix is width, 0, 0, height, x, y: the size goes into the scale factors and the
		// position into the translation. For 5,7,40,20 this gives 40,0,0,20,5,7.
		assertEquals("40,0,0,20,5,7", properties.get("g:transformation"));
		assertEquals(new Rectangle(5, 7, 40, 20), converter.convertFromPlatform(properties));
		// Four numbers carry no translation, so no rectangle can be read and the result is null.
		assertNull(converter.convertFromPlatform(Map.of("g:transformation", "1,0,0,1")));
	}

	@Test
	public void pathThroughStraightKnotsHasOnePointPerKnot() throws Exception {
		// Both knots are straight (g:curved false) and the path is open, so the points are not
		// curved between.
		Uiml doc = new Uiml("<part class=\"G:Path\" id=\"path\"><style><property name=\"g:closed\">false</property></style>"
				+ knot("k1", "0,0") + knot("k2", "10,20") + "</part>");
		List<Point> points = new PathApproximator().getPoints(doc.part("path"));
		assertEquals(List.of(new Point(0, 0), new Point(10, 20)), points);
	}

	/**
	 * The scale part of each knot's matrix is zero. Only the last two numbers, the translation,
	 * place the knot.
	 */
	private static String knot(String id, String at) {
		return "<part class=\"G:Knot\" id=\"" + id + "\"><style><property name=\"g:curved\">false</property>"
				+ "<property name=\"g:transformation\">0,0,0,0," + at + "</property></style></part>";
	}

	@Test
	public void validatorsAcceptGoodValuesAndRejectBadOnes() {
		accepts(new ColorValidator(), "0,128,255");
		// 300 is out of the 0 to 255 range, and 1, 2, 3 fails on its spaces.
		rejects(new ColorValidator(), "300,0,0", "1, 2, 3");
		accepts(new FontValidator(), "Arial-Bold,Italic-12");
		// The style must be a known one (Heavy is not), the size must be above zero, and the name
		// must not be empty. Several styles are joined by a comma.
		rejects(new FontValidator(), "Arial-Heavy-12", "Arial-Bold-0", "-Bold-12");
		accepts(new InsetsValidator(), "0,5,10,5");
		rejects(new InsetsValidator(), "0,5,10");
		accepts(new PointValidator(), "3,4");
		rejects(new PointValidator(), "-1,2");
		accepts(new BooleanValidator(), "false");
		rejects(new BooleanValidator(), "True");
		accepts(new IntegerValidator(), "7");
		// Negative and fractional numbers are both rejected.
		rejects(new IntegerValidator(), "-1", "1.5");
		accepts(new SingleCharValidator(), "x");
		rejects(new SingleCharValidator(), "xy");
		accepts(new TitleValidator(), "Orders");
		// A title must not contain a colon or a semicolon.
		rejects(new TitleValidator(), "a:b", "a;b");
		accepts(new GradientValidator(), "0,0,0;255,255,255");
		// A gradient needs exactly two colours separated by a semicolon. One colour alone fails,
		// and so does a trailing separator.
		rejects(new GradientValidator(), "0,0,0", "0,0,0;255,255,255;");
	}

	private static void accepts(ICellEditorValidator validator, String value) {
		// The value doubles as the assertion message, so a failure names the input that broke.
		assertNull(value, validator.isValid(value));
	}

	private static void rejects(ICellEditorValidator validator, String... values) {
		for (String value : values) {
			assertNotNull(value, validator.isValid(value));
		}
	}
}
