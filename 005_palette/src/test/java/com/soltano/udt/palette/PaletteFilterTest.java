/*
 * Builds a palette root with one tab and one drawer holding three part entries and a line tool,
 * plus three filters read from proxied configuration elements. It then checks visibility as
 * filters are switched on and off. An entry shows only if every active filter lists its class. An
 * entry hidden beforehand stays hidden. Resetting restores each filter's "active" attribute.
 */
package com.soltano.udt.palette;

import static com.soltano.udt.palette.Fakes.element;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.soltano.udt.palette.filter.PaletteFilter;
import com.soltano.udt.palette.filter.PaletteFilterManager;
import com.soltano.udt.palette.tool.LineToolEntry;
import com.soltano.udt.palette.tool.PartCreationEntry;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.eclipse.gef.palette.PaletteDrawer;
import org.eclipse.gef.palette.PaletteEntry;
import org.junit.Test;

/**
 * An entry stays visible only while every active filter accepts its part class.
 */
public class PaletteFilterTest {

	@Test
	public void activeFiltersHideEntriesNotAcceptedByAllOfThem() {
		UDTPaletteRoot root = new UDTPaletteRoot();
		PaletteTab tab = new PaletteTab("Widgets", root);
		tab.setId("widgets");
		root.addTab(tab);
		PaletteDrawer drawer = new PaletteDrawer("Basic");
		tab.add(drawer);
		PartCreationEntry button = entry("G:Button"), label = entry("G:Label"), hidden = entry("G:Hidden");
		hidden.setVisible(false);
		LineToolEntry line = new LineToolEntry("Line", null, null, null);
		drawer.add(button);
		drawer.add(label);
		drawer.add(hidden);
		drawer.add(line);
		// Desktop starts active and also lists LineTool, which the line tool entry answers to.
		PaletteFilter desktop = filter("Desktop", true, "G:Button", "G:Label", "LineTool");
		PaletteFilter phone = filter("Phone", false, "G:Button");
		// a second element of the same name adds to the filter
		phone.loadFilterInfo(element(null, "filter", "", element(null, "platform", "item-class", "G:Label")));
		PaletteFilter web = filter("Web", false, "G:Button");
		root.initializeFilters(new HashSet<PaletteFilter>(Arrays.asList(desktop, phone, web)));
		PaletteFilterManager manager = root.getPaletteFilterManager();

		// Only G:Button is in both Desktop and Web. G:Label and LineTool appear in Desktop alone,
		// so they hide.
		manager.activateFilters(Arrays.asList(desktop, web));
		assertVisible(true, button);
		assertVisible(false, label, hidden, line);

		manager.deactivateFilters(Collections.singleton(web));
		// With Desktop and Phone active, both button and label are accepted. Phone does not list
		// LineTool, so the line stays hidden.
		manager.activateFilters(Collections.singleton(phone));
		assertVisible(true, button, label);
		assertVisible(false, hidden, line);

		manager.deactivateAllFilters();
		// an entry gets back the visibility it had before a filter hid it
		assertVisible(true, button, label, line);
		assertVisible(false, hidden);
		manager.resetAllFiltersToDefaultState();
		// Reset gives each filter its "active" attribute again: true for Desktop, false for Phone
		// and Web.
		assertEquals(Arrays.asList(true, false, false), Arrays.asList(desktop.isActive(), phone.isActive(), web.isActive()));
	}

	private static PartCreationEntry entry(String partClass) {
		PartCreationEntry entry = new PartCreationEntry(partClass, null, null, null, null);
		// The label is the part class too, so assertVisible's failure messages name the class.
		entry.setPartClass(partClass);
		return entry;
	}

	private static PaletteFilter filter(String name, boolean active, String... partClasses) {
		// Four slots hold name and active, then two per part class; two classes give eight slots.
		Object[] pairs = new Object[4 + 2 * partClasses.length];
		pairs[0] = "name";
		pairs[1] = name;
		pairs[2] = "active";
		pairs[3] = String.valueOf(active);
		for (int i = 0; i < partClasses.length; i++) {
			// Child elements are recognised by value, so their key is left empty.
			pairs[4 + 2 * i] = "";
			pairs[5 + 2 * i] = element(null, "platform", "item-class", partClasses[i]);
		}
		return new PaletteFilter(element(null, "filter", pairs));
	}

	private static void assertVisible(boolean visible, PaletteEntry... entries) {
		for (PaletteEntry entry : entries) {
			assertEquals(entry.getLabel(), visible, entry.isVisible());
		}
	}
}
