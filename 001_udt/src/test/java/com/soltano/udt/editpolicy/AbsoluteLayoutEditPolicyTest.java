/*
 * Checks that pasting into a container through the absolute layout policy shifts each copy by an
 * offset and restarts at the origin once a copy would fall outside the allowed bounds. The test
 * builds a ContainerEditPart on a fresh Screen's top part, backed by a domain whose palette knows
 * G:Button and uses a proxy constraint converter. It then pastes one clipboard part twice through
 * "paste" requests. The display and preference store are set up first, before the viewer and edit
 * part are built.
 */
package com.soltano.udt.editpolicy;

import static com.soltano.udt.Screen.value;
import static org.junit.Assert.assertEquals;

import com.soltano.dom.uiml.Interface;
import com.soltano.dom.uiml.Part;
import com.soltano.udt.Preferences;
import com.soltano.udt.Screen;
import com.soltano.udt.editor.PermissionsManager;
import com.soltano.udt.editpart.structural.ContainerEditPart;
import com.soltano.udt.editpolicy.layout.AbsoluteLayoutEditPolicy;
import com.soltano.udt.palette.UDTPaletteRoot;
import com.soltano.udt.palette.domain.Domain;
import com.soltano.udt.palette.domain.IConstraintConverter;
import com.soltano.udt.palette.tool.PartCreationEntry;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.ui.parts.GraphicalViewerImpl;
import org.eclipse.swt.widgets.Display;
import org.junit.Test;

/**
 * The paste rules: each repeated paste lands 5 px further, and a position outside the target's
 * bounds starts over at 0 (the viewer needs a display).
 */
public class AbsoluteLayoutEditPolicyTest {

	/** Positions are "x,y" in g:location; parts are 10 x 10. */
	private static IConstraintConverter converter() {
		// The proxy answers by method name: encapsulateProperties copies the part's g:location,
		// convertFromPlatform parses "x,y" into a 10 x 10 rectangle, and any other call turns a
		// rectangle back into a location map.
		return (IConstraintConverter) Proxy.newProxyInstance(IConstraintConverter.class.getClassLoader(),
				new Class<?>[] { IConstraintConverter.class }, (proxy, method, args) -> {
					Map<String, Object> map = new HashMap<String, Object>();
					if (method.getName().equals("encapsulateProperties")) {
						map.put("g:location", value((Part) args[0], "g:location"));
						return map;
					}
					if (method.getName().equals("convertFromPlatform")) {
						String[] xy = ((String) ((Map<?, ?>) args[0]).get("g:location")).split(",");
						return new Rectangle(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]), 10, 10);
					}
					// Every method name not matched above ends here, so its first argument must be
					// a Rectangle or the cast fails.
					Rectangle bounds = (Rectangle) args[0];
					map.put("g:location", bounds.x + "," + bounds.y);
					return map;
				});
	}

	@Test
	public void offsetsRepeatedPastesWithinTheTarget() throws Exception {
		Display.getDefault();
		Preferences.store();
		Screen screen = new Screen();
		final UDTPaletteRoot palette = new UDTPaletteRoot();
		PartCreationEntry entry = new PartCreationEntry("Button", "", null, null, null);
		entry.setIdentifier("G:Button");
		entry.setPartClass("G:Button");
		entry.setEditPartType("component");
		palette.registerItem(entry);
		palette.setDefaultConstraintConverter(converter());
		Domain domain = new Domain("generic", "Generic", Domain.BASE_GENERIC) {
			public UDTPaletteRoot getPaletteRoot(IProgressMonitor monitor) {
				return palette;
			}
		};
		ContainerEditPart host = new ContainerEditPart(domain, null, new PermissionsManager());
		host.setModel(screen.top);
		// Parenting the host under a viewer's root edit part gives the policy a viewer to work in.
		host.setParent(new GraphicalViewerImpl().getRootEditPart());
		AbsoluteLayoutEditPolicy policy = new AbsoluteLayoutEditPolicy();
		policy.setHost(host);

		Screen clipboard = new Screen();
		// The paste carries the whole interface that holds the clipboard structure, not just the
		// single part.
		Interface copied = (Interface) clipboard.structure.getParent();
		clipboard.top.setPartClass("G:Button");
		clipboard.top.setProperty("g:location", "20,30");

		// Offset 3 moves the copy by 15 px on each axis, 5 px per step: 20,30 becomes 35,45.
		paste(policy, copied, 3);
		assertEquals("35,45", value(screen.top.getParts().get(0), "g:location"));
		// Offset 20 gives 100 px, so 20,30 would become 120,130, which lies outside the
		// 0,0,100,100 bounds; the copy is placed at 0,0 instead, as the second child.
		paste(policy, copied, 20);
		assertEquals("0,0", value(screen.top.getParts().get(1), "g:location"));
	}

	/**
	 * Builds the request from the three extended-data keys the policy reads and runs the returned
	 * command directly, so no command stack or undo is involved.
	 */
	private static void paste(AbsoluteLayoutEditPolicy policy, Interface copied, int offset) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("elements", copied);
		data.put("max bounds", new Rectangle(0, 0, 100, 100));
		data.put("offset", offset);
		ChangeBoundsRequest request = new ChangeBoundsRequest("paste");
		request.setExtendedData(data);
		policy.getCommand(request).execute();
	}
}
