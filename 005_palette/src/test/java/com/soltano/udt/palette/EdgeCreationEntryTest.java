/*
 * Checks that an edge palette entry's createTool yields a ConnectionCreationTool holding the very
 * factory the entry was built with.
 */
package com.soltano.udt.palette;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.soltano.udt.palette.factory.UIMLCreationFactory;
import com.soltano.udt.palette.tool.EdgeCreationEntry;

import java.lang.reflect.Method;

import org.eclipse.gef.Tool;
import org.eclipse.gef.tools.AbstractConnectionCreationTool;
import org.eclipse.gef.tools.ConnectionCreationTool;
import org.junit.Test;

/**
 * A palette item of type "edge" draws its part as a connection, made by the item's factory.
 */
public class EdgeCreationEntryTest {

	@Test
	public void edgeItemsCreateAConnectionToolWithTheItemsFactory() throws Exception {
		UIMLCreationFactory factory = new UIMLCreationFactory(null, "Edge");
		Tool tool = new EdgeCreationEntry("Edge", null, factory, null, null).createTool();

		assertTrue(tool instanceof ConnectionCreationTool);
		// getFactory is not public, so the test reads it by reflection.
		Method getFactory = AbstractConnectionCreationTool.class.getDeclaredMethod("getFactory");
		getFactory.setAccessible(true);
		assertSame(factory, getFactory.invoke(tool));
	}
}
