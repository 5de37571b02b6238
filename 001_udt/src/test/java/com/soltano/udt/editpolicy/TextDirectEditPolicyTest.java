/*
 * Checks that editing a label's text in place writes to the text property the policy works out
 * from the part class, and that undo restores the old text. The host is a bare graphical edit part
 * with no figure and no policies. Its model is a G:Label whose g:text is "Hi". The cell editor
 * needs an SWT shell, which the test disposes at the end.
 */
package com.soltano.udt.editpolicy;

import static com.soltano.udt.Screen.value;
import static org.junit.Assert.assertEquals;

import com.soltano.dom.uiml.Part;
import com.soltano.udt.Screen;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.requests.DirectEditRequest;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * Text typed in place goes to the text property the vocabulary gives the part class (the
 * cell editor needs a display).
 */
public class TextDirectEditPolicyTest {

	@Test
	public void editsAWidgetsTextInPlace() throws Exception {
		Screen screen = new Screen();
		Part label = screen.part(screen.top, "G:Label");
		label.setProperty("g:text", "Hi");
		EditPart host = new AbstractGraphicalEditPart() {
			protected IFigure createFigure() {
				return null;
			}

			protected void createEditPolicies() {
			}
		};
		host.setModel(label);
		TextDirectEditPolicy policy = new TextDirectEditPolicy();
		policy.setHost(host);
		// The property name comes from the host model's class alone, before any request is made.
		assertEquals("g:text", policy.getTextProperty());

		Shell shell = new Shell(Display.getDefault());
		try {
			TextCellEditor editor = new TextCellEditor(shell);
			((Text) editor.getControl()).setText("Hello");
			// The command reads the new text from the cell editor attached to the request.
			DirectEditRequest request = new DirectEditRequest(RequestConstants.REQ_DIRECT_EDIT);
			request.setCellEditor(editor);
			Command command = policy.getCommand(request);
			command.execute();
			assertEquals("Hello", value(label, "g:text"));
			// Undo returns the label to the value it had before the edit, "Hi".
			command.undo();
			assertEquals("Hi", value(label, "g:text"));
		} finally {
			shell.dispose();
		}
	}
}
