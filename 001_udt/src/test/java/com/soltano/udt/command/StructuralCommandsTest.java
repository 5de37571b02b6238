package com.soltano.udt.command;

import static com.soltano.udt.Screen.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.soltano.dom.uiml.Part;
import com.soltano.udt.Screen;
import com.soltano.udt.command.attribute.SetAliasCommand;
import com.soltano.udt.command.meta.ToggleShowAtStartupCommand;
import com.soltano.udt.command.properties.SetMetaCommand;
import com.soltano.udt.command.properties.SetPropertyCommand;
import com.soltano.udt.command.structural.AbsoluteConstraintCommand;
import com.soltano.udt.command.structural.AbsoluteCreateCommand;
import com.soltano.udt.command.structural.CreateEdgeCommand;
import com.soltano.udt.command.structural.CreateKnotCommand;
import com.soltano.udt.command.structural.DeleteCommand;
import com.soltano.udt.command.structural.Group2DCommand;
import com.soltano.udt.command.structural.MoveScreenDownCommand;
import com.soltano.udt.command.structural.MoveScreenUpCommand;
import com.soltano.udt.command.structural.SeparateCommand;
import com.soltano.udt.command.structural.zordering.MoveBackCommand;
import com.soltano.udt.command.structural.zordering.MoveToFrontCommand;
import com.soltano.udt.palette.tool.CloneablePart;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.junit.Before;
import org.junit.Test;

/**
 * The editor's model commands on a screen made in the test: each runs, and undoes.
 */
public class StructuralCommandsTest {

	private Screen screen;

	@Before
	public void setUp() throws Exception {
		screen = new Screen();
	}

	private static Map<String, Object> props(String name, Object value) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(name, value);
		return map;
	}

	private static EditPart editPart(Object model) {
		EditPart part = new AbstractGraphicalEditPart() {
			protected IFigure createFigure() {
				return null;
			}

			protected void createEditPolicies() {
			}
		};
		part.setModel(model);
		return part;
	}

	/** A palette template part is copied into the container at the dropped location. */
	@Test
	public void placesAWidgetFromThePalette() throws Exception {
		Part template = new Screen().part(new Screen().structure, "G:Button");
		CloneablePart cloneable = new CloneablePart(template);
		AbsoluteCreateCommand create = new AbsoluteCreateCommand(screen.top, cloneable,
				props("g:location", "10,20"));
		create.execute();
		Part button = screen.top.getParts().get(0);
		assertSame(button, cloneable.getClone());
		assertEquals("G:Button", button.getPartClass());
		assertEquals("10,20", value(button, "g:location"));
		create.undo();
		assertEquals(0, screen.top.getParts().size());
	}

	/** A move writes the new location; undo writes the old one back. */
	@Test
	public void movesAWidgetAndUndoes() throws Exception {
		Part button = screen.part(screen.top, "G:Button");
		button.setProperty("g:location", "0,0");
		AbsoluteConstraintCommand move = new AbsoluteConstraintCommand(screen.top, button,
				props("g:location", "5,7"));
		move.execute();
		assertEquals("5,7", value(button, "g:location"));
		move.undo();
		assertEquals("0,0", value(button, "g:location"));
	}

	/** An edge takes its source and target points; a knot goes in at its index. */
	@Test
	public void drawsALineWithAKnot() throws Exception {
		Part source = screen.part(screen.top, "G:Point");
		Part target = screen.part(screen.top, "G:Point");
		Part template = new Screen().part(new Screen().structure, "G:Edge");
		CreateEdgeCommand line = new CreateEdgeCommand(screen.top, new CloneablePart(template));
		line.addSourceProperties(null, source);
		line.addTargetProperties(null, target);
		line.execute();
		assertEquals(1, screen.top.getParts().size());
		Part edge = screen.top.getParts().get(0);
		assertEquals(Arrays.asList(source, target), edge.getParts());

		CreateKnotCommand knot = new CreateKnotCommand(edge, "G:Knot",
				new HashMap<String, Object>(props("g:location", "3,4")), 1);
		knot.execute();
		assertEquals("G:Knot", edge.getPart(1).getPartClass());
		assertEquals("3,4", value(edge.getPart(1), "g:location"));
		assertSame(target, edge.getPart(2));

		line.undo();
		assertEquals(0, screen.top.getParts().size());
	}

	/**
	 * A deleted widget takes its own and its nested parts' properties along; undo puts all
	 * back in place.
	 */
	@Test
	public void deletesAWidgetAndRestoresIt() throws Exception {
		Part first = screen.part(screen.top, "G:Button");
		Part second = screen.part(screen.top, "G:Panel");
		Part nested = screen.part(second, "G:Label");
		second.setProperty("g:size", "50,50");
		nested.setProperty("g:text", "Hi");
		DeleteCommand delete = new DeleteCommand(screen.top, second);
		delete.execute();
		assertEquals(Arrays.asList(first), screen.top.getParts());
		assertNull(screen.document.getElement(second.getId()));
		assertNull(nested.getProperty("g:text"));
		delete.undo();
		assertEquals(Arrays.asList(first, second), screen.top.getParts());
		assertEquals("50,50", value(second, "g:size"));
		assertEquals("Hi", value(nested, "g:text"));
	}

	/** Z-order commands restack among the siblings; undo restores the order. */
	@Test
	public void changesTheZOrder() throws Exception {
		Part a = screen.part(screen.top, "G:Button");
		Part b = screen.part(screen.top, "G:Button");
		Part c = screen.part(screen.top, "G:Button");
		MoveToFrontCommand front = new MoveToFrontCommand(editPart(a));
		front.execute();
		assertEquals(Arrays.asList(b, c, a), screen.top.getParts());
		front.undo();
		assertEquals(Arrays.asList(a, b, c), screen.top.getParts());
		// moving back the bottom-most part leaves it where it is
		MoveBackCommand back = new MoveBackCommand(editPart(a));
		back.execute();
		assertEquals(Arrays.asList(a, b, c), screen.top.getParts());
	}

	/** Grouping puts the shapes in a G:Group in their order; ungrouping moves them out. */
	@Test
	public void groupsAndUngroupsShapes() throws Exception {
		Part a = screen.part(screen.top, "G:Rectangle");
		Part b = screen.part(screen.top, "G:Ellipse");
		a.setProperty("g:transformation", "1,0,0,1,0,0");
		b.setProperty("g:transformation", "1,0,0,1,5,5");
		new Group2DCommand(new Vector<Part>(Arrays.asList(b, a))).execute();
		Part group = screen.top.getParts().get(0);
		assertEquals("G:Group", group.getPartClass());
		assertEquals(Arrays.asList(a, b), group.getParts());

		group.setProperty("g:transformation", "1,0,0,1,10,0");
		new SeparateCommand(group).execute();
		assertEquals(Arrays.asList(a, b), screen.top.getParts());
		assertEquals("1.0,0.0,0.0,1.0,15.0,5.0", value(b, "g:transformation"));
	}

	/** An ungrouping undone and redone moves the shapes out of the group again. */
	@Test
	public void redoesAnUngrouping() throws Exception {
		Part group = screen.part(screen.top, "G:Group");
		Part a = screen.part(group, "G:Rectangle");
		a.setProperty("g:transformation", "1,0,0,1,0,0");
		group.setProperty("g:transformation", "1,0,0,1,10,0");
		SeparateCommand separate = new SeparateCommand(group);
		separate.execute();
		separate.undo();
		separate.redo();
		assertEquals(Arrays.asList(a), screen.top.getParts());
		assertEquals("1.0,0.0,0.0,1.0,10.0,0.0", value(a, "g:transformation"));
	}

	/** Undoing a grouping puts the shapes back in their places, so a redo groups them once. */
	@Test
	public void undoesAGrouping() throws Exception {
		Part a = screen.part(screen.top, "G:Rectangle");
		Part b = screen.part(screen.top, "G:Button");
		Part c = screen.part(screen.top, "G:Ellipse");
		Group2DCommand group = new Group2DCommand(new Vector<Part>(Arrays.asList(c, a)));
		group.execute();
		group.undo();
		assertEquals(Arrays.asList(a, b, c), screen.top.getParts());
		group.redo();
		assertEquals(Arrays.asList(a, c), screen.top.getParts().get(1).getParts());
	}

	/** Moving a screen up or down and toggling its show-at-startup are undone. */
	@Test
	public void undoesScreenMovesAndTheStartupToggle() throws Exception {
		Part second = screen.part(screen.structure, "G:TopContainer");
		MoveScreenUpCommand up = new MoveScreenUpCommand(second);
		up.execute();
		up.undo();
		MoveScreenDownCommand down = new MoveScreenDownCommand(screen.top);
		down.execute();
		down.undo();
		assertEquals(Arrays.asList(screen.top, second), screen.structure.getChildren(Part.class));
		ToggleShowAtStartupCommand toggle = new ToggleShowAtStartupCommand(second);
		toggle.execute();
		toggle.undo();
		assertNull(second.getMeta("show at startup"));
	}

	/** A meta removed by a null value comes back with its content on undo. */
	@Test
	public void undoesTheRemovalOfAMeta() throws Exception {
		Part panel = screen.part(screen.top, "G:Panel");
		new SetMetaCommand(panel, "udt:gridMetadata", "2,2").execute();
		SetMetaCommand remove = new SetMetaCommand(panel, "udt:gridMetadata", null);
		remove.execute();
		assertNull(panel.getMeta("udt:gridMetadata"));
		remove.undo();
		assertEquals("2,2", panel.getMeta("udt:gridMetadata").getContent());
	}

	/** The alias is set, and undo gives the old one back. */
	@Test
	public void setsAnAliasAndUndoes() throws Exception {
		Part button = screen.part(screen.top, "G:Button");
		button.setAlias("ok");
		SetAliasCommand alias = new SetAliasCommand(button, "okButton");
		alias.execute();
		assertEquals("okButton", button.getAlias());
		alias.undo();
		assertEquals("ok", button.getAlias());
	}

	/** A class-wide property (the "class properties" mode) applies to every part of the class. */
	@Test
	public void setsAPropertyForAWholePartClass() throws Exception {
		Part ok = screen.part(screen.top, "G:Button");
		Part cancel = screen.part(screen.top, "G:Button");
		SetPropertyCommand font = new SetPropertyCommand(ok, "g:font", "Serif", true);
		font.execute();
		assertEquals("Serif", value(cancel, "g:font"));
		font.undo();
		assertNull(ok.getProperty("g:font"));
	}
}
