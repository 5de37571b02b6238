/*
 * Tests the generic palette's behaviour on a canvas opened with Canvas.open: file and palette
 * drops, the WSDL table quick connect, the text, menu, list and table content editors, tooltips
 * and the cursor item of the property bar. Modal dialogs are answered by runnables queued before
 * the call that opens them, so each answer runs inside that dialog's event loop. drop and dnd
 * build SWT drag and drop events through reflection and hand them straight to the listeners the
 * editor registered. tearDown closes all editors after each test.
 */
package com.soltano.udt.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.dom.uiml.Constant;
import com.soltano.dom.uiml.Event;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLElementFactory;
import com.soltano.rapid.RInvoke;
import com.soltano.rapid.RProcess;
import com.soltano.udt.editor.iface.InterfaceEditor;
import com.soltano.udt.editpart.IDomainEditPart;
import com.soltano.udt.palette.content.propertybar.PropertyBarTabComposite;
import com.soltano.udt.palette.generic.content.editor.table.TableEditorComposite;
import com.soltano.udt.palette.generic.content.propertybar.items.CursorItem;
import com.soltano.udt.palette.qconnect.QuickConnectWizardDialog;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.dnd.TemplateTransfer;
import org.eclipse.gef.palette.CombinedTemplateCreationEntry;
import org.eclipse.gef.palette.PaletteContainer;
import org.eclipse.gef.palette.ToolEntry;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.gef.requests.SelectionRequest;
import org.eclipse.gef.tools.CreationTool;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.Widget;
import org.junit.After;
import org.junit.Test;

/**
 * An image file dropped on a widget of an opened screen; a palette entry dragged onto it; the
 * WSDL-table quick connect of the generic palette dropped on a table runs its wizard and connects the
 * operation; the generic palette's text and menu editors, widget tooltips and cursor item; a
 * double-click opens the widget's first declared content editor.
 */
public class GenericWorkbenchTest {

    /**
     * One document/literal operation, Forecast, taking a city string and answering a days string;
     * the quick connect test writes it to a temporary file and gives its URI to the wizard.
     */
    private static final String WSDL = "<definitions name='Weather' targetNamespace='urn:w' xmlns:tns='urn:w'"
        + " xmlns='http://schemas.xmlsoap.org/wsdl/' xmlns:soap='http://schemas.xmlsoap.org/wsdl/soap/'"
        + " xmlns:xsd='http://www.w3.org/2001/XMLSchema'><types><xsd:schema targetNamespace='urn:w'>"
        + "<xsd:element name='Forecast'><xsd:complexType><xsd:sequence><xsd:element name='city' type='xsd:string'/>"
        + "</xsd:sequence></xsd:complexType></xsd:element><xsd:element name='ForecastResponse'><xsd:complexType>"
        + "<xsd:sequence><xsd:element name='days' type='xsd:string'/></xsd:sequence></xsd:complexType></xsd:element>"
        + "</xsd:schema></types><message name='In'><part name='parameters' element='tns:Forecast'/></message>"
        + "<message name='Out'><part name='parameters' element='tns:ForecastResponse'/></message>"
        + "<portType name='Port'><operation name='Forecast'><input message='tns:In'/><output message='tns:Out'/>"
        + "</operation></portType><binding name='Binding' type='tns:Port'><soap:binding style='document'"
        + " transport='http://schemas.xmlsoap.org/soap/http'/><operation name='Forecast'><soap:operation soapAction='urn:w#Forecast'/>"
        + "<input><soap:body use='literal'/></input><output><soap:body use='literal'/></output></operation></binding>"
        + "<service name='WeatherService'><port name='Soap' binding='tns:Binding'><soap:address location='http://localhost/w'/>"
        + "</port></service></definitions>";

    /**
     * Set by each test once it has an editor, so tearDown can close the editors.
     */
    private InterfaceEditor editor;

    @After
    public void tearDown() {
        if (editor != null) {
            Canvas.close(editor);
        }
    }

    @Test
    public void anImageFileDroppedOnALabelBecomesItsImage() throws Exception {
        Part screen = Bench.screens(Bench.project("Dropped")).get(0);
        Part label = Canvas.button(screen, "label1", "10,10");
        label.setPartClass("G:Label");
        // Two editors are opened and the first is activated again before the drops, so the drop
        // goes through the first editor's viewer after it was shown a second time.
        InterfaceEditor first = Canvas.open(screen);
        // a second screen opened, then the first one shown again
        Canvas.open(Bench.screens(Bench.project("DroppedToo")).get(0));
        Bench.page().activate(first);
        editor = first;
        // The .gif drop is expected to leave g:image-src unset and the .png drop to set it to the
        // dropped path and make the editor dirty.
        drop(Canvas.part(editor, label), FileTransfer.getInstance(), new String[] { "/pictures/photo.gif" });
        assertNull(label.getProperty("g:image-src"));
        drop(Canvas.part(editor, label), FileTransfer.getInstance(), new String[] { "/pictures/photo.png" });
        assertEquals("/pictures/photo.png", label.getProperty("g:image-src").getValue());
        assertTrue(editor.isDirty());
    }

    @Test
    public void aPaletteEntryDraggedOntoTheCanvasIsCreatedThere() throws Exception {
        Part screen = Bench.screens(Bench.project("Dragged")).get(0);
        editor = Canvas.open(screen);
        PaletteViewer palette = ((EditDomain) editor.getAdapter(EditDomain.class)).getPaletteViewer();
        // The Button entry is selected in the palette before the drag starts, so the first drag
        // listener starts from that entry.
        palette.select((EditPart) palette.getEditPartRegistry()
            .get(editor.getDomain().getPaletteRoot(null).getEntryByPartClass("G:Button")));
        // The palette control keeps its DragSource under DND.DRAG_SOURCE_KEY; DragSourceEvent is
        // built from a DNDEvent through its constructor by reflection.
        DragSource source = (DragSource) palette.getControl().getData(DND.DRAG_SOURCE_KEY);
        source.getDragListeners()[0].dragStart(DragSourceEvent.class.getConstructor(dnd(source).getClass())
            .newInstance(dnd(source)));
        // TemplateTransfer holds the dragged template itself, which is why the drop passes no
        // data.
        drop(Canvas.part(editor, screen), TemplateTransfer.getInstance(), null);
        Part button = screen.getParts().get(screen.getParts().size() - 1);
        assertEquals("G:Button", button.getPartClass());
        // drop aims 5 pixels right of and below the screen figure's top-left corner, giving the
        // new button's location 5,5.
        assertEquals("5,5", button.getProperty("g:location").getValue());
    }

    @Test
    public void theWsdlQuickConnectConnectsAnOperationToATable() throws Exception {
        IProject project = Bench.project("Connected");
        Part screen = Bench.screens(project).get(0);
        Part table = Canvas.button(screen, "table1", "10,10");
        table.setPartClass("G:Table");
        editor = Canvas.open(screen);
        // The file is removed when the JVM exits, not at the end of the test.
        File wsdl = File.createTempFile("weather", ".wsdl");
        wsdl.deleteOnExit();
        Files.writeString(wsdl.toPath(), WSDL);
        CreateRequest request = new CreateRequest();
        // The factory is the one of the palette entry labelled "WSDL Table Connect", found by
        // searching the table's domain palette.
        request.setFactory((CreationFactory) quickConnect(
            ((IDomainEditPart) Canvas.part(editor, table)).getDomain().getPaletteRoot(null))
            .getToolProperty(CreationTool.PROPERTY_CREATION_FACTORY));
        // The command is built before the answer is queued; execute opens the wizard modally, and
        // the runnable then runs from the wizard's event loop.
        Command command = Canvas.part(editor, table).getCommand(request);

        Display display = Display.getCurrent();
        Throwable[] failure = new Throwable[1];
        // The runnable takes the last visible QuickConnectWizardDialog in getShells order and
        // retries every 50 ms until one shows.
        display.asyncExec(new Runnable() {
            public void run() {
                Shell dialog = null;
                for (Shell shell : display.getShells()) {
                    dialog = shell.isVisible() && shell.getData() instanceof QuickConnectWizardDialog ? shell : dialog;
                }
                if (dialog == null) {
                    display.timerExec(50, this);
                    return;
                }
                try {
                    // First page: the WSDL file's URI; second page: the first operation, Forecast,
                    // the only one; third page: the city; then Finish.
                    text(dialog).setText(wsdl.toURI().toString());
                    Bench.press(dialog, IDialogConstants.NEXT_ID);
                    Table operations = (Table) controls(dialog).stream().filter(c -> c instanceof Table).findFirst().get();
                    operations.setSelection(0);
                    // setSelection sends no event, so Selection is fired by hand for the page's
                    // listeners to see the chosen operation.
                    operations.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
                    Bench.press(dialog, IDialogConstants.NEXT_ID);
                    text(dialog).setText("Paris");
                    Bench.press(dialog, IDialogConstants.FINISH_ID);
                } catch (Throwable e) {
                    // Any failure is kept and the dialog closed so that execute returns; it is
                    // rethrown on the test's side as an AssertionError.
                    failure[0] = e;
                    ((Dialog) dialog.getData()).close();
                }
            }
        });
        command.execute();
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }

        // The connection shows as the table's first triggered event, an InitializationEvent, whose
        // first handler names a script.
        Event event = (Event) table.getTriggeredEvents().get(0);
        assertEquals("InitializationEvent", event.getName());
        String script = event.getHandlers().get(0).getName();
        // That script must exist as scripts/<name>.rproc with the same activity name and a first
        // activity invoking Forecast.
        IFile file = project.getFile("scripts/" + script + ".rproc");
        assertTrue(file.exists());
        RProcess process = WorkbenchHelper.getInstance().getECoreHelper().getProcessFrom(file);
        assertEquals(script, process.getActivityName());
        assertEquals("Forecast", ((RInvoke) process.getActivities().get(0)).getOperation());
    }

    @Test
    public void aButtonsTooltipNamesItAndEditTextWritesItsText() throws Exception {
        Part screen = Bench.screens(Bench.project("Texts")).get(0);
        Part button = Canvas.button(screen, "ok", "10,10");
        editor = Canvas.open(screen);
        // The figure's tooltip is a draw2d Label reading the part's kind and its id in quotes,
        // here "Button - \"ok\"".
        assertEquals("Button - \"ok\"", ((Label) Canvas.part(editor, button).getFigure().getToolTip()).getText());
        Canvas.select(editor, button);
        IAction edit = Canvas.action(editor, "MultilineTextEditor");
        assertEquals("Edit Text...", edit.getText());
        // The first collected control is taken as the dialog's shell, and its visible editable
        // field gets the text before OK.
        Canvas.answer(controls -> text((Shell) controls.get(0)).setText("Hello"), IDialogConstants.OK_ID);
        edit.run();
        assertEquals("Hello", button.getProperty("g:text").getValue());
    }

    @Test
    public void theMenuEditorMakesACheckBoxMenuItem() throws Exception {
        Part screen = Bench.screens(Bench.project("MenuItems")).get(0);
        // A menu bar holding one menu with one plain menu item, built before the editor opens.
        Part bar = UIMLElementFactory.createPart(screen);
        bar.setPartClass("G:MenuBar");
        Part menu = UIMLElementFactory.createPart(bar);
        menu.setPartClass("G:Menu");
        UIMLElementFactory.createPart(menu).setPartClass("G:MenuItem");
        editor = Canvas.open(screen);
        // The screen is selected before the MenuEditor action runs.
        Canvas.select(editor, screen);
        Canvas.answer(controls -> {
            Tree tree = Canvas.find(controls, Tree.class);
            // The tree's first item is the menu and its first child the menu item; selecting it
            // and firing Selection makes the type combo apply to that item.
            tree.setSelection(tree.getItem(0).getItem(0));
            tree.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
            CCombo type = Canvas.find(controls, CCombo.class);
            // Choosing CheckBox and pressing OK must change the item's class to
            // G:CheckBoxMenuItem.
            type.select(type.indexOf("CheckBox"));
            type.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
        }, IDialogConstants.OK_ID);
        Canvas.action(editor, "MenuEditor").run();
        assertEquals("G:CheckBoxMenuItem", menu.getParts().get(0).getPartClass());
    }

    @Test
    public void aDoubleClickOpensTheFirstDeclaredContentEditorNotTheTooltip() throws Exception {
        Part screen = Bench.screens(Bench.project("DoubleClicks")).get(0);
        List<Part> parts = new ArrayList<Part>();
        for (String type : new String[] { "Table", "Tree", "List" }) {
            // Locations grow by 30 per part: Table at 10,10, Tree at 10,40, List at 10,70; each
            // part's id is its type name.
            parts.add(Canvas.button(screen, type, "10," + (10 + 30 * parts.size())));
            parts.get(parts.size() - 1).setPartClass("G:" + type);
        }
        editor = Canvas.open(screen);
        List<String> titles = new ArrayList<String>();
        for (Part part : parts) {
            Canvas.select(editor, part);
            // The answer is queued before each open request because performRequest blocks on the
            // modal editor; it records the dialog's title and cancels.
            Canvas.answer(controls -> titles.add(((Shell) controls.get(0)).getText()), IDialogConstants.CANCEL_ID);
            SelectionRequest open = new SelectionRequest();
            open.setType(RequestConstants.REQ_OPEN);
            Canvas.part(editor, part).performRequest(open);
        }
        // The titles expected in the order the parts were opened.
        assertEquals("[Table Editor, Tree Editor, Edit List]", titles.toString());
    }

    @Test
    public void theCellEditorButtonOfAListColumnOpensTheListEditor() throws Exception {
        Part screen = Bench.screens(Bench.project("ListColumns")).get(0);
        Part table = Canvas.button(screen, "table", "10,10");
        table.setPartClass("G:Table");
        // The content constant holds one child constant, which holds one constant with value a1;
        // the table has one LIST column headed A.
        Constant rows = (Constant) table.getDocument().generateElement("constant");
        rows.setModel("table.columnMajor");
        UIMLElementFactory.createConstant(UIMLElementFactory.createConstant(rows)).setValue("a1");
        table.setProperty("g:content", rows);
        Part column = UIMLElementFactory.createPart(table);
        column.setPartClass("G:ColumnDef");
        column.setProperty("g:header", "A");
        column.setProperty("g:cellType", "LIST");
        editor = Canvas.open(screen);
        Canvas.select(editor, table);
        List<String> titles = new ArrayList<String>();
        // The outer answer runs in the table editor; it queues an inner answer before pressing the
        // editor button, because that button opens the list editor modally.
        Canvas.answer(controls -> {
            // a click on the cell chooses its column, then the button edits its cell type's content
            Table cells = Canvas.find(controls, Table.class);
            cells.select(0);
            org.eclipse.swt.graphics.Rectangle cell = cells.getItem(0).getBounds(0);
            org.eclipse.swt.widgets.Event down = new org.eclipse.swt.widgets.Event();
            // A MouseDown one pixel inside the first cell of the selected row chooses that cell's
            // column.
            down.x = cell.x + 1;
            down.y = cell.y + 1;
            cells.notifyListeners(SWT.MouseDown, down);
            Canvas.answer(list -> titles.add(((Shell) list.get(0)).getText()), IDialogConstants.CANCEL_ID);
            try {
                // editorButton is private, so it is read by reflection.
                Field button = TableEditorComposite.class.getDeclaredField("editorButton");
                button.setAccessible(true);
                ((Button) button.get(Canvas.find(controls, TableEditorComposite.class)))
                    .notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
            } catch (ReflectiveOperationException e) {
                // Wrapped as a RuntimeException, which Canvas.answer catches: it prints the stack
                // and closes the table editor.
                throw new IllegalStateException(e);
            }
        }, IDialogConstants.CANCEL_ID);
        SelectionRequest open = new SelectionRequest();
        open.setType(RequestConstants.REQ_OPEN);
        Canvas.part(editor, table).performRequest(open);
        // Only the list editor's title is recorded; the table editor's own title is not added.
        assertEquals("[Edit List]", titles.toString());
    }

    @Test
    public void theCursorItemShowsThePartsCursorAndAClickWritesTheNext() throws Exception {
        Part screen = Bench.screens(Bench.project("Cursors")).get(0);
        Part button = Canvas.button(screen, "ok", "10,10");
        // The cursor is set before the editor opens, so the cursor item shows IMG_CURSOR_TEXT when
        // the button is selected.
        button.setProperty("g:cursor", "IMG_CURSOR_TEXT");
        editor = Canvas.open(screen);
        Canvas.select(editor, button);
        List<Control> controls = new ArrayList<Control>();
        Bench.collect(editor.getPropertyBar(), controls);
        // The property bar's tab composites are flattened into their items, and the first
        // CursorItem among them is used.
        CursorItem item = (CursorItem) controls.stream().filter(PropertyBarTabComposite.class::isInstance)
            .flatMap(c -> ((PropertyBarTabComposite) c).getItems().stream()).filter(CursorItem.class::isInstance)
            .findFirst().get();
        org.eclipse.swt.widgets.Event click = new org.eclipse.swt.widgets.Event();
        // button 1 is the left mouse button; the MouseDown goes to the second child of the item
        // control's second child.
        click.button = 1;
        ((Composite) item.getControl().getChildren()[1]).getChildren()[1].notifyListeners(SWT.MouseDown, click);
        // After the click the part's cursor is expected to be the next one, IMG_CURSOR_LINK.
        assertEquals("IMG_CURSOR_LINK", button.getProperty("g:cursor").getValue());
    }

    /**
     * Drops the data 5 pixels into the part's figure through the drop target the editor gave its
     * viewer, as SWT hands it a drop.
     */
    private void drop(GraphicalEditPart part, Transfer transfer, Object data) throws Exception {
        GraphicalViewer viewer = editor.getGraphicalViewer();
        // Validation lays the figures out first, so the bounds read below are current.
        part.getFigure().getUpdateManager().performValidation();
        Rectangle bounds = part.getFigure().getBounds().getCopy();
        // Bounds are made absolute to the viewer's control and then turned into display
        // coordinates, which is how SWT gives a drop's position.
        part.getFigure().translateToAbsolute(bounds);
        org.eclipse.swt.graphics.Point at = viewer.getControl().toDisplay(bounds.x + 5, bounds.y + 5);
        // The drop target is the one the viewer's control keeps under DND.DROP_TARGET_KEY.
        DropTarget target = (DropTarget) viewer.getControl().getData(DND.DROP_TARGET_KEY);
        org.eclipse.swt.widgets.Event swt = dnd(target);
        swt.x = at.x;
        swt.y = at.y;
        // DropTargetEvent's constructor takes a DNDEvent, so it is reached through reflection with
        // the event's own class.
        DropTargetEvent event = DropTargetEvent.class.getConstructor(swt.getClass()).newInstance(swt);
        event.dataTypes = transfer.getSupportedTypes();
        // The transfer's first supported type is used, and the operation is a copy.
        event.currentDataType = event.dataTypes[0];
        event.operations = DND.DROP_COPY;
        event.detail = DND.DROP_COPY;
        // dragEnter runs before drop as in a real drag, and the data is set only afterwards, as
        // SWT supplies it at the drop.
        target.getDropListeners()[0].dragEnter(event);
        event.data = data;
        target.getDropListeners()[0].drop(event);
    }

    /** SWT's drag and drop event from that widget. */
    private static org.eclipse.swt.widgets.Event dnd(Widget widget) throws Exception {
        // DNDEvent is not public, so its constructor is made accessible; widget and display are
        // set as SWT sets them.
        Constructor<?> make = Class.forName("org.eclipse.swt.dnd.DNDEvent").getDeclaredConstructor();
        make.setAccessible(true);
        org.eclipse.swt.widgets.Event swt = (org.eclipse.swt.widgets.Event) make.newInstance();
        swt.widget = widget;
        swt.display = widget.getDisplay();
        return swt;
    }

    /**
     * Depth-first search through nested palette containers; returns the first "WSDL Table Connect"
     * entry found, or null when none exists.
     */
    private static ToolEntry quickConnect(PaletteContainer container) {
        for (Object child : container.getChildren()) {
            ToolEntry found = child instanceof CombinedTemplateCreationEntry
                && "WSDL Table Connect".equals(((ToolEntry) child).getLabel()) ? (ToolEntry) child
                : child instanceof PaletteContainer ? quickConnect((PaletteContainer) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * A new list on each call, so the controls of the wizard's current page are read again after
     * each page change.
     */
    private static List<Control> controls(Shell shell) {
        List<Control> controls = new ArrayList<Control>();
        Bench.collect(shell, controls);
        return controls;
    }

    /** The visible field of the current wizard page. */
    private static Text text(Shell shell) {
        // The first visible editable Text; fields on hidden wizard pages are skipped because they
        // are not visible.
        return (Text) controls(shell).stream()
            .filter(c -> c instanceof Text && c.isVisible() && (c.getStyle() & SWT.READ_ONLY) == 0).findFirst().get();
    }
}
