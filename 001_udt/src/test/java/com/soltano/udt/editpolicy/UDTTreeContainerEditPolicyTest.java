/*
 * Checks that an add request in the outline moves a button from a panel to the top container, and
 * that undo puts it back in the panel. The host and the dragged item are tree edit parts that wrap
 * the model parts directly.
 */
package com.soltano.udt.editpolicy;

import static org.junit.Assert.assertEquals;

import com.soltano.dom.uiml.Part;
import com.soltano.udt.Screen;
import com.soltano.udt.editpart.tree.ComponentTreeEditPart;
import com.soltano.udt.editpart.tree.ContainerTreeEditPart;
import com.soltano.udt.editpolicy.tree.UDTTreeContainerEditPolicy;

import java.util.Arrays;

import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.junit.Test;

/**
 * A widget dragged onto another container in the outline moves there; undo moves it back.
 */
public class UDTTreeContainerEditPolicyTest {

	@Test
	public void movesAWidgetInTheOutline() throws Exception {
		Screen screen = new Screen();
		Part panel = screen.part(screen.top, "G:Panel");
		Part button = screen.part(panel, "G:Button");
		UDTTreeContainerEditPolicy policy = new UDTTreeContainerEditPolicy();
		// The first two constructor arguments are null; only the model part is needed here.
		policy.setHost(new ContainerTreeEditPart(null, null, screen.top));
		ChangeBoundsRequest request = new ChangeBoundsRequest(RequestConstants.REQ_ADD);
		request.setEditParts(new ComponentTreeEditPart(null, null, button));

		Command add = policy.getCommand(request);
		add.execute();
		// The moved button goes after the panel, the top part's only other child, and the panel is
		// left empty.
		assertEquals(Arrays.asList(panel, button), screen.top.getParts());
		assertEquals(0, panel.getParts().size());
		add.undo();
		assertEquals(Arrays.asList(button), panel.getParts());
	}
}
