package com.soltano.udt.palette.generic;

import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Property;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.dom.uiml.parser.UIMLParser;
import com.soltano.udt.palette.content.ContentTranslator;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editparts.AbstractTreeEditPart;
import org.eclipse.ui.IWorkbenchPart;

/**
 * A UIML document parsed from a structure text, and a translator joined to its parts the way the
 * editor joins it: model, selected edit parts and a workbench part with a command stack.
 */
final class Uiml {

	final UIMLDocument document;
	final CommandStack stack = new CommandStack();

	Uiml(String structure) throws ModelException {
		String text = "<uiml><interface><structure>" + structure + "</structure></interface>"
				+ "<peers><presentation base=\"Generic_1.3_Soltano_1.0\"/></peers></uiml>";
		document = (UIMLDocument) new UIMLParser().parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), null, null);
	}

	Part part(String id) {
		return (Part) document.getElement(id);
	}

	String value(String id, String property) throws ModelException {
		Property p = part(id).getProperty(property);
		return p == null || p.getValue() == null ? null : p.getValue().toString();
	}

	/** The translator on the part with that id, selected alone in an editor with this stack. */
	<T extends ContentTranslator<?, ?>> T join(T translator, String id) {
		@SuppressWarnings("unchecked")
		ContentTranslator<Object, Object> t = (ContentTranslator<Object, Object>) translator;
		t.setModel(part(id));
		List<EditPart> parts = new ArrayList<EditPart>();
		parts.add(new AbstractTreeEditPart(part(id)) {
		});
		t.setEditParts(parts);
		t.setWorkbenchPart((IWorkbenchPart) Proxy.newProxyInstance(Uiml.class.getClassLoader(),
				new Class[] { IWorkbenchPart.class },
				(proxy, method, args) -> method.getName().equals("getAdapter") && args[0] == CommandStack.class ? stack : null));
		return translator;
	}

	/** An edit part of the canvas without a figure, as the translators and converters read it. */
	static class Graphical extends AbstractGraphicalEditPart {
		Graphical(Object model) {
			setModel(model);
		}

		protected IFigure createFigure() {
			return null;
		}

		protected void createEditPolicies() {
		}

		/** A child edit part, without the figures that addChild would join. */
		@SuppressWarnings("unchecked")
		EditPart hold(EditPart child) {
			if (children == null) {
				children = new ArrayList<EditPart>();
			}
			children.add(child);
			child.setParent(this);
			return child;
		}
	}
}
