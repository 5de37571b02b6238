package com.soltano.udt.customization.jsp.google.toolkit.java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.swing.JLabel;

import org.junit.Test;

/**
 * The map placeholder: the renderer's part of building it is the constructor call below.
 */
public class PlaceholderGoogleComponentTest {

	/** Outside a running bundle the map picture can't be read; the component is still built and keeps its base placeholder. */
	@Test
	public void buildsWithoutItsBundle() {
		PlaceholderGoogleComponent map = new PlaceholderGoogleComponent(null, "Map", "png", "map1");

		JLabel widget = (JLabel) map.getWidget();
		assertNull(widget.getIcon());
		assertEquals("Map", widget.getText());
	}
}
