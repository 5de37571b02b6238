/*
 * Each test builds its own Uiml document from markup, so no state is shared between tests. A test
 * then joins a translator to one part by id, reads the model with getData, edits it and writes it
 * back with setData. Most tests check the result in one of two ways: with a fresh translator
 * joined to the same part, so they see what reached the document and not the edited object, or by
 * walking the part's children. Only the list-editor test opens a widget, and it needs an SWT
 * display.
 */
package com.soltano.udt.palette.generic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.soltano.dom.uiml.Part;
import com.soltano.udt.palette.generic.content.editor.list.ListEditor;
import com.soltano.udt.palette.generic.content.editor.tab.TabDataModel;
import com.soltano.udt.palette.generic.content.editor.table.PartTableModel;
import com.soltano.udt.palette.generic.content.editor.tree.PartTreeModel;
import com.soltano.udt.palette.generic.content.editor.tree.TreeEditorNode;
import com.soltano.udt.palette.generic.content.translator.GenericListTranslator;
import com.soltano.udt.palette.generic.content.translator.GenericMenuTranslator;
import com.soltano.udt.palette.generic.content.translator.GenericTabTranslator;
import com.soltano.udt.palette.generic.content.translator.GenericTableTranslator;
import com.soltano.udt.palette.generic.content.translator.GenericTreeTranslator;
import com.soltano.udt.palette.generic.content.translator.TextTranslator;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * The content editors' translators read a part into the editor's model and write the
 * edited model back to the part's children and properties.
 */
public class ContentEditorTranslatorsTest {

	@Test
	public void tableColumnsAndCellsRoundTrip() throws Exception {
		// The table's g:content holds two inner constants of two values each, and the headers A
		// and B come from the two G:ColumnDef children in document order. Row 1, column 1 is b2
		// whichever way the inner constants are taken as rows or columns.
		Uiml doc = new Uiml("<part class=\"G:Table\" id=\"t\"><style><property name=\"g:content\">"
				+ "<constant model=\"table.columnMajor\"><constant><constant value=\"a1\"/><constant value=\"a2\"/></constant>"
				+ "<constant><constant value=\"b1\"/><constant value=\"b2\"/></constant></constant></property></style>"
				+ "<part class=\"G:ColumnDef\" id=\"c1\"><style><property name=\"g:header\">A</property></style></part>"
				+ "<part class=\"G:ColumnDef\" id=\"c2\"><style><property name=\"g:header\">B</property></style></part></part>");
		// join hands back the translator it was given, now bound to the part with id t.
		GenericTableTranslator translator = doc.join(new GenericTableTranslator(), "t");
		PartTableModel table = translator.getData();
		assertArrayEquals(new String[] { "A", "B" }, table.getColumnNames());
		assertEquals("b2", table.getValueAt(1, 1));

		// The edits happen on the model only; nothing reaches the document until setData. With two
		// rows already there, the added row has index 2, which is why a3 goes to row 2.
		table.setColumnName(0, "First");
		table.addRow();
		table.setValueAt("a3", 2, 0);
		translator.setData(table);

		// Reading through a new translator proves that the three rows and the renamed header were
		// written, not merely kept in the old model.
		PartTableModel reread = doc.join(new GenericTableTranslator(), "t").getData();
		assertArrayEquals(new String[] { "First", "B" }, reread.getColumnNames());
		assertEquals(3, reread.getRowCount());
		assertEquals("a3", reread.getValueAt(2, 0));
		// The header rename is stored in the g:header property of the first column-definition
		// part, not in the table's content constant.
		assertEquals("First", doc.value("c1", "g:header"));
	}

	@Test
	public void treeNodesBecomeChildPartsOfTheRoot() throws Exception {
		// The G:Tree holds one textless G:TreeNode, root, whose children are the nodes the model
		// shows. This is why node 0 of the model is one, not root.
		Uiml doc = new Uiml("<part class=\"G:Tree\" id=\"tree\"><part class=\"G:TreeNode\" id=\"root\">"
				+ "<part class=\"G:TreeNode\" id=\"one\"><style><property name=\"g:text\">one</property></style>"
				+ "<part class=\"G:TreeNode\" id=\"oneA\"><style><property name=\"g:text\">one.a</property></style></part></part>"
				+ "</part></part>");
		GenericTreeTranslator translator = doc.join(new GenericTreeTranslator(), "tree");
		PartTreeModel tree = translator.getData();
		assertEquals("one", tree.getNodes().get(0).getLabel());
		assertEquals("one.a", tree.getNodes().get(0).getChildren().get(0).getLabel());

		// The new node is added at the top level of the model, so setData writes it as a second
		// child of root, after one, with its label in g:text.
		tree.getNodes().add(new TreeEditorNode("two"));
		translator.setData(tree);
		List<Part> top = doc.part("root").getParts();
		assertEquals(2, top.size());
		assertEquals("two", top.get(1).getProperty("g:text").getValue());
	}

	@Test
	public void menuNodesBecomeMenusOfTheMenuBar() throws Exception {
		// A container with no menu bar reads as an empty model rather than failing.
		Uiml doc = new Uiml("<part class=\"G:TopContainer\" id=\"top\"/>");
		GenericMenuTranslator translator = doc.join(new GenericMenuTranslator(), "top");
		PartTreeModel menus = translator.getData();
		assertEquals(0, menus.getNodes().size());

		TreeEditorNode file = new TreeEditorNode("File");
		TreeEditorNode open = new TreeEditorNode("Open");
		open.setClientData("Normal");
		// open becomes a child of file, so the written tree is two levels deep: a menu holding one
		// item.
		file.addNode(open);
		List<TreeEditorNode> nodes = new ArrayList<TreeEditorNode>();
		nodes.add(file);
		menus.addNodes(nodes);
		translator.setData(menus);

		// setData created a G:MenuBar as the container's first child, with G:Menu for the top node
		// and G:MenuItem for the nested one.
		Part bar = doc.part("top").getParts().get(0);
		assertEquals("G:MenuBar", bar.getPartClass());
		assertEquals("G:Menu", bar.getParts().get(0).getPartClass());
		assertEquals("G:MenuItem", bar.getParts().get(0).getParts().get(0).getPartClass());
		// Reading back through a fresh translator returns the item's label, so the bar written
		// here is also readable.
		assertEquals("Open", doc.join(new GenericMenuTranslator(), "top").getData().getNodes().get(0).getChildren().get(0).getLabel());
	}

	@Test
	public void listIsWrittenAsAConstantList() throws Exception {
		// A list part with no content reads as an empty list, and the written items read back in
		// the same order.
		Uiml doc = new Uiml("<part class=\"G:List\" id=\"l\"/>");
		GenericListTranslator translator = doc.join(new GenericListTranslator(), "l");
		assertEquals(List.of(), translator.getData());
		translator.setData(List.of("red", "green"));
		assertEquals(List.of("red", "green"), doc.join(new GenericListTranslator(), "l").getData());
	}

	@Test
	public void emptyListEditorKeepsTheListEmpty() {
		Shell shell = new Shell(Display.getDefault());
		try {
			List<String> items = new ArrayList<String>();
			ListEditor editor = new ListEditor(shell);
			editor.setDataModel(items);
			// Without blocking, open returns at once, so the test can press the default button
			// itself. The finally block disposes the parent shell even when the assertion fails.
			editor.setBlockOnOpen(false);
			editor.open();
			// Pressing the default button on an editor with no items must leave the bound list
			// empty.
			editor.getShell().getDefaultButton().notifyListeners(SWT.Selection, new Event());
			assertEquals(List.of(), items);
		} finally {
			shell.dispose();
		}
	}

	@Test
	public void tabsBecomeTabChildrenWithTheirNames() throws Exception {
		// The pane starts with one G:Tab whose g:tabName gives the title of tab 0.
		Uiml doc = new Uiml("<part class=\"G:TabbedPane\" id=\"p\"><style><property name=\"g:selectedIndex\">0</property></style>"
				+ "<part class=\"G:Tab\" id=\"t1\"><style><property name=\"g:tabName\">General</property></style></part></part>");
		GenericTabTranslator translator = doc.join(new GenericTabTranslator(), "p");
		TabDataModel tabs = translator.getData();
		assertEquals("General", tabs.getTabTitle(0));

		// The added tab becomes a second child of the pane, with its title written as g:tabName.
		tabs.addTab("Details");
		translator.setData(tabs);
		List<Part> children = doc.part("p").getParts();
		assertEquals(2, children.size());
		assertEquals("Details", children.get(1).getProperty("g:tabName").getValue());
	}

	@Test
	public void aChildThatIsNoTabSurvivesTheTabEdit() throws Exception {
		// The G:Button child is not a tab, yet it stays. After the edit the pane has three
		// children: the old tab, the button and the new tab.
		Uiml doc = new Uiml("<part class=\"G:TabbedPane\" id=\"p\">"
				+ "<part class=\"G:Tab\" id=\"t1\"><style><property name=\"g:tabName\">General</property></style></part>"
				+ "<part class=\"G:Button\" id=\"b\"/></part>");
		GenericTabTranslator translator = doc.join(new GenericTabTranslator(), "p");
		TabDataModel tabs = translator.getData();
		tabs.addTab("Details");
		translator.setData(tabs);
		assertEquals(3, doc.part("p").getParts().size());
	}

	@Test
	public void multiLineTextIsWrittenAndEmptyTextClearsIt() throws Exception {
		Uiml doc = new Uiml("<part class=\"G:Label\" id=\"l\"/>");
		// An empty G:Label: the newline must survive the write, and an empty buffer removes
		// g:text, so value returns null.
		TextTranslator translator = doc.join(new TextTranslator(), "l");
		translator.setData(new StringBuffer("two\nlines"));
		assertEquals("two\nlines", translator.getData().toString());
		translator.setData(new StringBuffer());
		assertNull(doc.value("l", "g:text"));
	}
}
