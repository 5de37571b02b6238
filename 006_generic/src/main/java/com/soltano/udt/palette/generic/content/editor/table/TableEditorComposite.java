/*
 * Builds an SWT editing panel for a PartTableModel: a table shown through a JFace TableViewer, a
 * TableCursor whose ControlEditor hosts a Text for in-place cell edits, buttons that add, insert
 * and delete rows and columns, a group of per-column properties (header, width, colors, font, cell
 * type) and a group of table-wide selection colors. The field colIndex holds the current column:
 * mouse clicks, tab traversal and columnSelected set it, and the buttons and property widgets read
 * it to decide which model column they change. After a model change, handlers usually call
 * manageSelection to clamp the row and column back into range and reselect them. They then call
 * manageButtonStates to enable only the controls that fit the current counts, and
 * updateColumnProperties to reload the property widgets from the model. Colors and fonts picked in
 * dialogs are stored in the model as new Color and Font objects, and each image loaded by
 * createImage is disposed together with this composite.
 */
package com.soltano.udt.palette.generic.content.editor.table;

import com.soltano.core.util.ReflectionUtility;
import com.soltano.udt.palette.generic.content.editor.list.ListEditor;
import com.soltano.ui.dialog.image.ImageBrowserDialog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ControlEditor;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FontDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * As a ColumnListener it also reacts to a picked column header through columnSelected, which moves
 * the cursor to row 0 of that column and reloads its properties.
 */
public class TableEditorComposite extends Composite implements ColumnListener {
	private Table table = null;
	private Button addColumnButton = null;
	private Button addRowButton = null;
	private Button insertColumnButton = null;
	private Button insertRowButton = null;
	/**
	 * Index of the current model column, or -1 when none is chosen; the mouse, traversal and
	 * column-selection handlers write it, manageSelection clamps it, and the property and button
	 * handlers read it.
	 */
	private int colIndex = -1;
	/**
	 * Most handlers use this field, while some read the same object back through
	 * viewer.getInput().
	 */
	private PartTableModel model = null;
	private TableViewer viewer;
	/**
	 * Cell cursor over the table; its row and column identify the cell being edited in place.
	 */
	private TableCursor cursor;
	/**
	 * Places the in-place Text over the cursor; initialize sets grabHorizontal and grabVertical so
	 * the Text fills the whole cell.
	 */
	private ControlEditor controlEditor;
	private Button delRowButton;
	private Button delColButton;

	private Text columnHeaderText;
	private Spinner widthSpinner;
	private Text bgText;
	private Text fgText;
	private Text fontText;
	private Group colGroup;
	private TableLabelProvider labelProvider;
	private Combo cellEditorCombo;
	private Button fontButton = null;
	private Button bgButton = null;
	private Button fgButton = null;
	private Button editorButton = null;
	/**
	 * Layout data shared by the background, font, foreground and cell-type composites; initialize
	 * replaces this instance with a new one built from the same arguments before any of them use
	 * it.
	 */
	private GridData colGroupData = new GridData(SWT.FILL, SWT.TOP, true, false);
	/**
	 * Editor names offered in the cell-type combo; the constructor fills it before initialize
	 * copies it into the combo, and the table's selection listener maps a column's editor name to
	 * a combo index through it.
	 */
	private final LinkedList<String> cellTypes = new LinkedList<String>();
	/**
	 * Show table options for selection background 
	 * and selection foreground properties.
	 */
	private Group tableOptionsGroup = null;
	private Label selectionBackgroundLabel = null;
	private Composite selectionBackgroundComposite = null;
	private Text selectionBackgroundText = null;
	private Button selectionBackgroundButton = null;
	private Label selectionForegroundLabel = null;
	private Composite selectionForegroundComposite = null;
	private Text selectionForegroundText = null;
	private Button selectionForegroundButton = null;


	/**
	 * The model is set and cellTypes filled before initialize(), because initialize reads both:
	 * the viewer input and the selection colors come from the model, and the combo items come from
	 * cellTypes. Field initializers, including the two selection-color listeners, have already run
	 * once super returns, so they exist when initialize attaches them.
	 */
	public TableEditorComposite(Composite parent, int style, PartTableModel model) {
		super(parent, style);
		this.model = model;
		
		cellTypes.add("TEXT");
		
		initialize();
	}

	/**
	 * Widgets are created in grid order: the outer grid has two columns, with the table on the
	 * left and the action buttons stacked on the right, followed by the column and shared property
	 * groups, each spanning both columns.
	 */
	private void initialize() {
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		this.setLayout(layout);
		this.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		GridData tableData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// The span of 8 matches the eight right-hand cells created next (six buttons and two
		// separators), so all of them stack beside the table.
		tableData.verticalSpan = 8;
		// Tiny size hints stop the table from requesting room for its content; it gets its size by
		// grabbing spare space instead.
		tableData.widthHint = 1;
		tableData.heightHint = 1;
		
		table = new Table(this, SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		table.setLayoutData(tableData);
		table.setBackground(ColorConstants.lightGray);
		table.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent anyEvent) {
				// With no row selected, the insert and delete buttons are disabled. Otherwise the
				// button states are recomputed and the combo shows the current column's editor, or
				// TEXT when none is stored. indexOf returns -1 for a name not in cellTypes, and
				// Combo.select ignores out-of-range indexes, so in that case the combo keeps its
				// previous item.
				if (table.getSelectionCount() <= 0) {
					insertColumnButton.setEnabled(false);
					insertRowButton.setEnabled(false);
					delColButton.setEnabled(false);
					delRowButton.setEnabled(false);
				} else {
					manageButtonStates();
					
					Object colEditorObj = model.getColumnProperty(colIndex, ColumnProperty.EDITOR);
					String editor = null;
					if (colEditorObj instanceof String) editor = colEditorObj.toString();
					else editor = "TEXT";
					
					cellEditorCombo.select(cellTypes.indexOf(editor));
				}
			}
		});
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent anyEvent) {
				// Determine which cell has been clicked
				Point clickLocation = new Point(anyEvent.x, anyEvent.y);
				int columns = table.getColumnCount();
				
				// If nothing is selected, do nothing
				if (table.getSelectionCount() < 1) {
					// Without a selected row no cell can be located, so the current column is
					// cleared.
					colIndex = -1;
					return;
				}
				
				// Finds the clicked cell by testing the point against each cell of the selected
				// row, walking the columns in display order; colIndex takes the display position
				// i. If no cell contains the point, colIndex keeps its earlier value, so the -1
				// test below stops only when no column had been chosen yet.
				TableItem targetRow = table.getSelection()[0];
				Rectangle clickCell;
				for (int i = 0; i < columns; i++) {
					clickCell = targetRow.getBounds(table.getColumnOrder()[i]);
					if (clickCell.contains(clickLocation)) {
						colIndex = i;
						break;
					}
				}
				if (colIndex == -1)
					return;
				
				// Covers a click on a column that the table shows but the model no longer has.
				if (colIndex >= model.getColumnCount()) {
					colIndex = -1;
					return;
				}
				
				// Reloads the property group for the newly chosen column.
				updateColumnProperties();
			}
		});
		viewer = new TableViewer(table);
		// The content provider receives this composite and the cell modifier receives the viewer;
		// refresh(true) also updates labels, so the first paint shows the model's text.
		viewer.setContentProvider(new TableContentProvider(this));
		viewer.setInput(model);
		labelProvider = new TableLabelProvider();
		viewer.setLabelProvider(labelProvider);
		viewer.setCellModifier(new TableCellModifier(viewer));
		viewer.refresh(true);
		
		cursor = new TableCursor(table, SWT.NONE);
		controlEditor = new ControlEditor(cursor);
		controlEditor.grabHorizontal = true;
		controlEditor.grabVertical = true;
		// Tab moves to the next cell, wrapping to column 0 of the next row, and from the last row
		// back to row 0. Example: with 3 columns and 2 rows, Tab at row 1, column 2 gives row 0,
		// column 0. Setting doit to false keeps SWT from moving focus out of the table.
		cursor.addListener(SWT.Traverse, new Listener() {
			
			public void handleEvent(Event anyEvent) {
				int rowIndex = table.getSelectionIndex();
				if (anyEvent.type == SWT.Traverse && anyEvent.detail == SWT.TRAVERSE_TAB_NEXT)
				{
					int col = cursor.getColumn();
					int row = rowIndex;
					if (col < (table.getColumnCount() - 1)) { 
						col = col + 1;
					} else {
						col = 0;
						if (row < (table.getItemCount() - 1))
							row = row + 1;
						else
							row = 0;
					}

					// The property group follows the new column before the cursor and table
					// selection move there.
					colIndex = col;
					updateColumnProperties();
					
					cursor.setSelection(row, col);
					table.setSelection(row);
					
					anyEvent.doit = false;
				}
			}
		});
		// Keeps the table's selected row in step with the cursor row; a default selection, such as
		// Enter, opens the in-place editor.
		cursor.addSelectionListener(new SelectionAdapter () {
			@Override
			public void widgetSelected(SelectionEvent e) {
				table.setSelection(new TableItem[] { cursor.getRow() });
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent anyEvent) {
				createEditableCell();
			}
		});
		// A press on the cursor selects its row and opens the editor at once, so a single click
		// starts editing.
		cursor.addMouseListener(new MouseListener() {
			
			public void mouseUp(MouseEvent e) {}
			
			public void mouseDown(MouseEvent anyEvent) {
				table.setSelection (new TableItem[] {cursor.getRow()});
				createEditableCell();
			}
			
			public void mouseDoubleClick(MouseEvent e) {}
		});
		
		// A press on the table itself also opens the editor at the cursor's current cell.
		table.addListener(SWT.MouseDown, new Listener() {
			public void handleEvent(Event event) {
				createEditableCell();
			}
		});
		
		// Add the buttons
		GridData addColumnData = new GridData(SWT.FILL, SWT.BEGINNING, false, false);
		addColumnButton = new Button(this, SWT.NONE);
		addColumnButton.setText("Add Column");
		addColumnButton.setLayoutData(addColumnData);
		// The row is read before addColumn so the same row can be selected again afterwards. When
		// rows exist, manageSelection then clamps colIndex into the new column count, so -1
		// becomes 0.
		addColumnButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent anyEvent) {
				int rowIndex = table.getSelectionIndex();
				((PartTableModel)viewer.getInput()).addColumn("Column");
				manageSelection(rowIndex);
				manageButtonStates();
				updateColumnProperties();
			}
		});
		
		GridData addRowData = new GridData(SWT.FILL, SWT.BEGINNING, false, false);
		addRowButton = new Button(this, SWT.NONE);
		addRowButton.setText("Add Row");
		addRowButton.setLayoutData(addRowData);
		// Passing the new row count, one past the last index, makes manageSelection step back to
		// the last row: with 4 rows, index 4 becomes 3.
		addRowButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent anyEvent) {
				PartTableModel tableModel = (PartTableModel)viewer.getInput();
				tableModel.addRow();
				manageSelection(tableModel.getRowCount());
				manageButtonStates();
				updateColumnProperties();
			}
		});
		
		// A separator with a 20-pixel height hint divides the add buttons from the insert buttons.
		GridData addRowSpacerData = new GridData(SWT.FILL, SWT.BEGINNING, false, false);
		addRowSpacerData.heightHint = 20;
		Label spacerLabel = new Label (this, SWT.SEPARATOR | SWT.HORIZONTAL);
		spacerLabel.setLayoutData(addRowSpacerData);
		
		GridData insertColumnData = new GridData(SWT.FILL, SWT.BEGINNING, false, false);
		insertColumnButton = new Button(this, SWT.NONE);
		insertColumnButton.setText("Insert Column");
		insertColumnButton.setLayoutData(insertColumnData);
		// Inserts at colIndex, the current column, and shows the default name in the header field
		// before the selection, button states and property fields are refreshed.
		insertColumnButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent anyEvent) {
				int rowIndex = table.getSelectionIndex();
				((PartTableModel)viewer.getInput()).addColumn("Column", colIndex);
				columnHeaderText.setText("Column");
				manageSelection(rowIndex);
				manageButtonStates();
				updateColumnProperties();
			}
		});
		
		GridData insertRowData = new GridData(SWT.FILL, SWT.BEGINNING, false, false);
		insertRowButton = new Button(this, SWT.NONE);
		insertRowButton.setText("Insert Row");
		insertRowButton.setLayoutData(insertRowData);
		// Inserts at the selected row and then selects rowIndex+1, one below the row selected
		// before. manageButtonStates enables this button only when exactly one row is selected.
		insertRowButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent anyEvent) {
				PartTableModel tableModel = (PartTableModel)viewer.getInput();
				int rowIndex = table.getSelectionIndex();
				tableModel.addRow(rowIndex);
				manageSelection(rowIndex+1);
				manageButtonStates();
				updateColumnProperties();
			}
		});
		
		GridData insertRowSpacerData = new GridData(SWT.FILL, SWT.BEGINNING, false, false);
		insertRowSpacerData.heightHint = 20;
		Label spacerLabel2 = new Label (this, SWT.SEPARATOR | SWT.HORIZONTAL);
		spacerLabel2.setLayoutData(insertRowSpacerData);
		
		GridData delColData = new GridData(SWT.FILL, SWT.BEGINNING, false, false);
		delColButton = new Button(this, SWT.NONE);
		delColButton.setText("Delete Column");
		delColButton.setLayoutData(delColData);
		delColButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent anyEvent) {
				int rowIndex = table.getSelectionIndex();
				model.removeColumn(colIndex);
				// If all columns have been deleted, then delete all 
				// remaining rows and reset the column index
				if (model.getColumnCount() == 0) {
					int rowCount = model.getRowCount();
					// Counting down means each removeRow(i) leaves the lower indexes in place.
					for (int i = rowCount - 1; i >= 0; i--) {
						model.removeRow(i);
					}
					colIndex = -1;
				}
				// When columns remain, manageSelection pulls colIndex back into range: deleting
				// index 2 of 3 columns moves colIndex to 1. When no columns remain, it clears the
				// table selection.
				manageSelection(rowIndex);
				manageButtonStates();
				updateColumnProperties();
			}
		});
		
		
		GridData delRowData = new GridData(SWT.FILL, SWT.BEGINNING, false, false);
		delRowButton = new Button(this, SWT.NONE);
		delRowButton.setText("Delete Row");
		delRowButton.setLayoutData(delRowData);
		// After removal the same index refers to the following row, or manageSelection clamps it
		// to the new last row when the last row was deleted.
		delRowButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent anyEvent) {
				int rowIndex = table.getSelectionIndex();
				model.removeRow(rowIndex);
				manageSelection(rowIndex);
				manageButtonStates();
				
				updateColumnProperties();
			}
		});
		
		// Column group
		GridData gridData00 = new GridData(SWT.FILL, SWT.FILL, true, false);
		gridData00.horizontalSpan = 2;
		colGroup = new Group(this, SWT.NONE);
		colGroup.setLayoutData(gridData00);
		colGroup.setText("Column Properties");
		
		// Shared Properties Group
		createTableOptionsGroup();
		
		// Four grid columns hold two label/control pairs per row: header and width, background and
		// font, foreground and cell type.
		GridLayout layout2 = new GridLayout(4, false);
		layout2.horizontalSpacing = 10;
		colGroup.setLayout(layout2);
		
		colGroupData = new GridData(SWT.FILL, SWT.TOP, true, false);
		
		// One GridData is shared by the header text, the width spinner, the three property text
		// fields and the combo.
		GridData textData = new GridData(SWT.FILL, SWT.LEFT, true, false);
		textData.heightHint = 20;
		
		// A fixed 22-by-22 size for the icon-only property buttons.
		GridData buttonData = new GridData(SWT.LEFT, SWT.TOP, false, false);
		buttonData.heightHint = 22;
		buttonData.widthHint = 22;

		// Zero margins and spacing let each text field and its button sit flush inside one grid
		// cell; the background, font, foreground and cell-type composites all share this layout.
		GridLayout compositeLayout = new GridLayout(2, false);
		compositeLayout.marginHeight = 0;
		compositeLayout.horizontalSpacing = 0;
		compositeLayout.marginWidth = 0;
		
		Image contentImg = createImage("img/tableeditor/content16.png");
		Image colorsImg = createImage("/img/tableeditor/colors16.png");
		Image fontImg = createImage("/img/tableeditor/font16.png");
		
		// Header
		Label headerLabel = new Label(colGroup, SWT.NONE);
		headerLabel.setText("Header:");
		
		columnHeaderText = new Text(colGroup, SWT.BORDER);
		columnHeaderText.setLayoutData(textData);
		// updateColumnProperties sets this text too, which fires this listener; the equality test
		// keeps that echo from writing the same name back. The range check skips changes made
		// while no valid column is current, such as manageButtonStates clearing the field.
		columnHeaderText.addModifyListener(new ModifyListener() {
			
			public void modifyText(ModifyEvent anyEvent) {
				int rowIndex = table.getSelectionIndex();
				if (colIndex >= 0 && colIndex < model.getColumnCount()) {
					if (!model.getColumnName(colIndex).equals(columnHeaderText.getText())) {
						model.setColumnName(colIndex, columnHeaderText.getText());
					}
					
					manageSelection(rowIndex);
				}
			}
		});
		
		// Width
		Label widthLabel = new Label(colGroup, SWT.NONE);
		widthLabel.setText("Width:");
		widthSpinner = new Spinner(colGroup, SWT.BORDER);
		widthSpinner.setValues(75, // The current value - to be determined at selection
				1, // minimum
				Integer.MAX_VALUE, // maximum
				0, // number of decimal places
				1, // increment
				10); // page increment
		widthSpinner.setLayoutData(textData);
		// Writes only when the column already stores an Integer width that differs from the
		// spinner; currWidth is unboxed for the != test, so 75 and 75 compare equal. The cursor is
		// then made one pixel narrower than the new width. When updateColumnProperties sets the
		// spinner, this test also prevents a write.
		widthSpinner.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent anyEvent) {
				int rowIndex = table.getSelectionIndex();
				if (colIndex >= 0 && colIndex < model.getColumnCount()) {
					Object widthObj = model.getColumnProperty(colIndex, ColumnProperty.WIDTH);
					if (widthObj instanceof Integer) {
						Integer currWidth = (Integer)widthObj;
						int spinnerValue = widthSpinner.getSelection();
						if (currWidth != spinnerValue) {
							model.setColumnProperty(colIndex, ColumnProperty.WIDTH, spinnerValue);

							cursor.setSize(spinnerValue - 1, cursor.getSize().y);
						}
					}
					
					manageSelection(rowIndex);
				}
			}
		});
		
		// Background
		Label bgLabel = new Label(colGroup, SWT.NONE);
		bgLabel.setText("Background:");
		
		Composite bgComp = new Composite(colGroup, SWT.NONE);
		bgComp.setLayoutData(colGroupData);
		bgComp.setLayout(compositeLayout);
		bgText = new Text(bgComp, SWT.BORDER | SWT.READ_ONLY);
		bgText.setLayoutData(textData);
		// The field is read-only, so keys cannot edit it; Backspace or Delete instead clears the
		// column's background by storing null.
		bgText.addKeyListener(new KeyAdapter() {
			
			@Override
			public void keyReleased(KeyEvent anyEvent) {
				switch (anyEvent.character) {
				case SWT.BS:
				case SWT.DEL:
					bgText.setText("");
					model.setColumnProperty(colIndex, ColumnProperty.BACKGROUND_COLOR, null);
					break;
				}
			}
		});
		
		bgButton = new Button(bgComp, SWT.NONE);
		bgButton.setLayoutData(buttonData);
		// Opens a color dialog seeded with the stored background. On cancel, open returns null and
		// nothing changes. A chosen color is shown as red,green,blue, for example 255,128,0, and
		// stored as a new Color. The table selection is then set back to the earlier row.
		bgButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent anyEvent) {
				int rowIndex = table.getSelectionIndex();
				Color bgColor = null;
				PartTableModel tableModel = (PartTableModel)viewer.getInput();
				Object bgColorObj = tableModel.getColumnProperty(colIndex, ColumnProperty.BACKGROUND_COLOR);
				if (bgColorObj instanceof Color) bgColor = (Color)bgColorObj;
				
				Shell activeShell = Display.getCurrent().getActiveShell();
				ColorDialog colorDialog = new ColorDialog(activeShell);
				if (bgColor != null)
					colorDialog.setRGB(bgColor.getRGB());
				
				RGB rgb = colorDialog.open();
				if (rgb != null) {
					Color newColor = new Color(null, rgb);
				
					bgText.setText(rgb.red + "," + rgb.green + "," + rgb.blue);
					
					tableModel.setColumnProperty(colIndex, ColumnProperty.BACKGROUND_COLOR, newColor);
				}
				
				manageSelection(rowIndex);
			}
		});
		bgButton.setImage(colorsImg);
		
		// Font
		Label fontLabel = new Label(colGroup, SWT.NONE);
		fontLabel.setText("Font:");

		Composite fontComp = new Composite(colGroup, SWT.NONE);
		fontComp.setLayoutData(colGroupData);
		fontComp.setLayout(compositeLayout);
		fontText = new Text(fontComp, SWT.BORDER | SWT.READ_ONLY);
		fontText.setLayoutData(textData);
		fontText.addKeyListener(new KeyAdapter() {
			
			@Override
			public void keyReleased(KeyEvent anyEvent) {
				switch (anyEvent.character) {
				case SWT.BS:
				case SWT.DEL:
					fontText.setText("");
					model.setColumnProperty(colIndex, ColumnProperty.FONT, null);
					break;
				}
			}
		});
		
		fontButton = new Button(fontComp, SWT.FLAT);
		fontButton.setLayoutData(buttonData);
		// The dialog is seeded with the stored font and, when a font exists, with the foreground
		// color. The dialog's RGB is read after open in every case, but it is applied only when a
		// font was chosen.
		fontButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent anyEvent) {
				int rowIndex = table.getSelectionIndex();
				PartTableModel currModel = (PartTableModel)viewer.getInput();
				Shell activeShell = Display.getCurrent().getActiveShell();
				FontDialog fontDialog = new FontDialog(activeShell);
				Font font = (Font)currModel.getColumnProperty(colIndex, ColumnProperty.FONT);
				if (font != null) {
					FontData[] fontList = font.getFontData();
					Color fcolor = (Color)currModel.getColumnProperty(colIndex, ColumnProperty.FOREGROUND_COLOR);
					RGB rgb = null;
					if (fcolor != null) {
						rgb = fcolor.getRGB();
					}
					fontDialog.setFontList(fontList);
					fontDialog.setRGB(rgb);
				}
				FontData font2set = fontDialog.open();
				RGB fcolor = fontDialog.getRGB();
				if (font2set != null) {
					String fontName = font2set.getName();
					String s1, s2;
					s1 = s2 = "";
					String fontHeight = font2set.getHeight() + "";
					// Maps the style bits to a word; any other value, including 0 for plain,
					// becomes regular.
					switch (font2set.getStyle()) {
					case SWT.BOLD:
						s1 = "bold";
						break;
					case SWT.ITALIC:
						s1 = "italic";
						break;
					case (SWT.BOLD | SWT.ITALIC):
						s1 = "bolditalic";
						break;
					default:
						s1 = "regular";
					}
	
					// Reads a field named data from the FontData by reflection and, when present,
					// its lfStrikeOut and lfUnderline bytes; a value of 1 adds S or U to the style
					// suffix.
					Object data = ReflectionUtility.getValueIfFieldExists(font2set, "data");
					if (data != null) {
						byte lfStrikeOut = (Byte)ReflectionUtility.getValueIfFieldExists(data, "lfStrikeOut");
						byte lfUnderline = (Byte)ReflectionUtility.getValueIfFieldExists(data, "lfUnderline");
						if (lfStrikeOut == 1) s2 += "S";
						if (lfUnderline == 1) s2 += "U";
					}
					if (!s2.equals("")) s1 += "(" + s2 + ")";
					// Example: a 10-point bold, underlined Arial gives Arial-bold(U)-10.
					String fontNew = fontName + "-" + s1 + "-" + fontHeight;
					fontText.setText(fontNew);
					
					Font newFont = new Font(null, font2set);
					currModel.setColumnProperty(colIndex, ColumnProperty.FONT, newFont);
					
					// The color chosen in the font dialog also becomes the column foreground and
					// is shown in the foreground field.
					if (fcolor != null) {
						Color color = new Color(null, fcolor);
						fgText.setText(fcolor.red + "," + fcolor.green + "," + fcolor.blue);
						
						currModel.setColumnProperty(colIndex, ColumnProperty.FOREGROUND_COLOR, color);
					}
				}
				
				manageSelection(rowIndex);
			}
		});
		fontButton.setImage(fontImg);
		
		
		// Foreground
		Label fgLabel = new Label(colGroup, SWT.NONE);
		fgLabel.setText("Foreground:");

		Composite fgComp = new Composite(colGroup, SWT.NONE);
		fgComp.setLayoutData(colGroupData);
		fgComp.setLayout(compositeLayout);
		fgText = new Text(fgComp, SWT.BORDER | SWT.READ_ONLY);
		fgText.setLayoutData(textData);
		// As with the background field, Backspace or Delete clears the stored foreground color.
		fgText.addKeyListener(new KeyAdapter() {
			
			@Override
			public void keyReleased(KeyEvent anyEvent) {
				switch (anyEvent.character) {
				case SWT.BS:
				case SWT.DEL:
					fgText.setText(""); 
					model.setColumnProperty(colIndex, ColumnProperty.FOREGROUND_COLOR, null);
					break;
				}
			}
		});
		
		fgButton = new Button(fgComp, SWT.FLAT);
		fgButton.setLayoutData(buttonData);
		// Same flow as the background button, applied to the column's foreground color.
		fgButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent anyEvent) {
				int rowIndex = table.getSelectionIndex();
				PartTableModel currModel = (PartTableModel)viewer.getInput();
				Color fgColor = null;
				Object fgColorObj = currModel.getColumnProperty(colIndex, ColumnProperty.FOREGROUND_COLOR);
				if (fgColorObj instanceof Color) fgColor = (Color)fgColorObj;

				Shell activeShell = Display.getCurrent().getActiveShell();
				ColorDialog colorDialog = new ColorDialog(activeShell);
				if (fgColor != null)
					colorDialog.setRGB(fgColor.getRGB());
				
				RGB rgb = colorDialog.open();
				if (rgb != null) {
					Color newColor = new Color(null, rgb);
				
					fgText.setText(rgb.red + "," + rgb.green + "," + rgb.blue);
					
					currModel.setColumnProperty(colIndex, ColumnProperty.FOREGROUND_COLOR, newColor);
				}
				
				manageSelection(rowIndex);
			}
		});
		fgButton.setImage(colorsImg);
		
		
		// Cell Editor
		Label cellLabel = new Label(colGroup, SWT.NONE);
		cellLabel.setText("Cell Type:");
		Composite cellTypeComp = new Composite(colGroup, SWT.NONE);
		cellTypeComp.setLayoutData(colGroupData);
		cellTypeComp.setLayout(compositeLayout);
		// Read-only, so only the names copied from cellTypes can be chosen.
		cellEditorCombo = new Combo(cellTypeComp, SWT.READ_ONLY);
		cellEditorCombo.setLayoutData(textData);
		
		for (String type : cellTypes) {
			cellEditorCombo.add(type);
		}
		
		// Does nothing unless the chosen editor differs from the stored one. Otherwise it stores
		// the new editor and rewrites the column's values to suit it: LIST and COMBOBUTTON apply
		// the first DATA_LIST item through setValuesAt over rows 0 to rowCnt-1, but only when a
		// non-empty list exists. IMAGE applies an empty string over the same range, and other
		// editors convert String cells one at a time.
		cellEditorCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent anyEvent) {
				int rowIndex = table.getSelectionIndex();

				Object editorPropObj = model.getColumnProperty(colIndex, ColumnProperty.EDITOR);
				String previousEditor = null;
				if (editorPropObj instanceof String) previousEditor = editorPropObj.toString();
				String newEditor = cellEditorCombo.getText();
				if (!newEditor.equals(previousEditor)) {
					int rowCnt = model.getRowCount();
					model.setColumnProperty(colIndex, ColumnProperty.EDITOR, newEditor);
					if (newEditor.equals("LIST") || newEditor.equals("COMBOBUTTON")) {
						
						Object obj = model.getColumnProperty(colIndex, ColumnProperty.DATA_LIST);
						if (obj instanceof List) {
							@SuppressWarnings("unchecked") List <Object> list = (List)obj;
							if (!list.isEmpty())
								model.setValuesAt(list.get(0), 0, rowCnt - 1, colIndex);
						}
						
					} else if (newEditor.equals("IMAGE")) {
						model.setValuesAt("", 0, rowCnt - 1, colIndex);
					} else {
						// For each cell in column, convert its value to suit the new editor type
						for (int i = 0; i < rowCnt; i++) {
							Object rowValObj = model.getValueAt(i, colIndex);
							if (rowValObj instanceof String) {
								if (newEditor.equals("SLIDER") ||
										newEditor.equals("SPINNER") ||
										newEditor.equals("SLIDERTEXT") ||
										newEditor.equals("SLIDERBUTTON")) {
									try {
										Integer val = Integer.valueOf(rowValObj.toString());
										model.setValueAt(val, i, colIndex);
									} 
									catch (NumberFormatException e) {
										model.setValueAt("0", i, colIndex);
									}
								} else {
									model.setValueAt(rowValObj.toString(), i, colIndex);
								}
							}
						}
					}
					
					// Button states are recomputed because the editor button's enablement depends
					// on the new editor.
					manageSelection(rowIndex);
					manageButtonStates();
				}
			}
		});
		
		editorButton = new Button(cellTypeComp, SWT.FLAT);
		editorButton.setLayoutData(buttonData);
		editorButton.setImage(contentImg);
		editorButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent anyEvent) {
				/*
				 * If no cell is in the edit state, nothing
				 * can change here; no need to manage selection.
				 */
				
				// The column's stored editor decides, as the combo offers only TEXT.
				Object colEditorObj = model.getColumnProperty(colIndex, ColumnProperty.EDITOR);
				String editor = colEditorObj instanceof String ? colEditorObj.toString() : "TEXT";
				
				// For IMAGE, the selected cell's path goes through doBrowse and the result
				// replaces it; a cell that does not hold a String is skipped.
				if (editor.equals("IMAGE")) {
					
					int rowIndex = table.getSelectionIndex();
					if (rowIndex >= 0 && rowIndex < model.getRowCount()) {
						Object imagePath = model.getValueAt(rowIndex, colIndex);
						if (imagePath != null && imagePath instanceof String) {
							String newPath = doBrowse((String)imagePath);
							if (newPath != null) {
								model.setValueAt(newPath, rowIndex, colIndex);
							}
						}
					}
				} else if (editor.equals("LIST") || editor.equals("COMBOBUTTON")) {
					// Load editor options into ListEditor
					Shell activeShell = Display.getCurrent().getActiveShell();
					ListEditor listEditor = new ListEditor(activeShell);
					List <Object>dataList = null;
					Object dataObj = model.getColumnProperty(colIndex, ColumnProperty.DATA_LIST);
					if (dataObj instanceof List) dataList = (List)dataObj;
					else {
						dataList = new ArrayList<Object>();
						model.setColumnProperty(colIndex, ColumnProperty.DATA_LIST, dataList);
					}
					listEditor.setDataModel(dataList);
					if (listEditor.open() == Window.OK) {
						
						
						int rowCount = model.getRowCount();
						if (dataList != null && !dataList.isEmpty()) {
							model.setValuesAt(dataList.get(0), 0, rowCount - 1, colIndex);
						} else {
							model.setValuesAt("", 0, rowCount - 1, colIndex);
						}
					}
				}
			}
		});
		
		// Manage Button States
		manageButtonStates();
	}
	
	/**
	 * Builds the table-wide group spanning both outer columns; its four grid columns place the
	 * background label and composite and the foreground label and composite on one row.
	 */
	private void createTableOptionsGroup() {
		GridLayout tableOptionsGroupLayout = new GridLayout();
		tableOptionsGroupLayout.numColumns = 4;
		
		GridData tableOptionsGroupLayoutData = new GridData();
		tableOptionsGroupLayoutData.horizontalAlignment = SWT.FILL;
		tableOptionsGroupLayoutData.horizontalSpan = 2;
		tableOptionsGroupLayoutData.verticalAlignment = SWT.FILL;

		tableOptionsGroup = new Group(this, SWT.NONE);
		tableOptionsGroup.setLayoutData(tableOptionsGroupLayoutData);
		tableOptionsGroup.setLayout(tableOptionsGroupLayout);
		tableOptionsGroup.setText("Shared Properties");
		
		selectionBackgroundLabel = new Label(tableOptionsGroup, SWT.NONE);
		selectionBackgroundLabel.setText("Selection Background:");
		createSelectionBackgroundComposite();
		
		selectionForegroundLabel = new Label(tableOptionsGroup, SWT.NONE);
		selectionForegroundLabel.setText("Selection Foreground:");
		createSelectionForegroundComposite();
	}

	/**
	 * Builds the read-only text field and color button for the selection background, shows the
	 * current value as red,green,blue (for example 0,0,128), and attaches the shared listener. All
	 * margins are zero so the pair sits flush.
	 */
	private void createSelectionBackgroundComposite() {
		Image colorsImg = createImage("/img/tableeditor/colors16.png");
		
		GridLayout selectionBackgroundCompositeLayout = new GridLayout();		
		selectionBackgroundCompositeLayout.numColumns = 2;
		selectionBackgroundCompositeLayout.marginHeight = 0;
		selectionBackgroundCompositeLayout.marginWidth = 0;
		selectionBackgroundCompositeLayout.marginTop = 0;
		selectionBackgroundCompositeLayout.marginBottom = 0;
		selectionBackgroundCompositeLayout.marginLeft = 0;
		selectionBackgroundCompositeLayout.marginRight = 0;
		
		selectionBackgroundComposite = new Composite(tableOptionsGroup, SWT.NONE);
		selectionBackgroundComposite.setLayout(selectionBackgroundCompositeLayout);
		
		selectionBackgroundText = new Text(selectionBackgroundComposite, SWT.BORDER);
		selectionBackgroundText.setEditable(false);
		// Backspace or Delete clears the table-wide selection background in the model.
		selectionBackgroundText.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent anyEvent) {
				switch (anyEvent.character) {
				case SWT.BS:
				case SWT.DEL:
					selectionBackgroundText.setText("");
					model.setSelectionBG(null);
					break;
				}
			}
		});
		
		selectionBackgroundButton = new Button(selectionBackgroundComposite, SWT.NONE);
		selectionBackgroundButton.setImage(colorsImg);
		selectionBackgroundButton.addSelectionListener(selectionBackgroundListener);
		
		Color bg = model.getSelectionBG();
		if (bg != null) {
			String bgRgbText = bg.getRed() + "," + bg.getGreen() + "," + bg.getBlue();
			selectionBackgroundText.setText(bgRgbText);
		}
	}

	/**
	 * Mirror of createSelectionBackgroundComposite for the selection foreground color.
	 */
	private void createSelectionForegroundComposite() {
		Image colorsImg = createImage("/img/tableeditor/colors16.png");
		
		GridLayout selectionForegroundCompositeLayout = new GridLayout();		
		selectionForegroundCompositeLayout.numColumns = 2;
		selectionForegroundCompositeLayout.marginWidth = 0;
		selectionForegroundCompositeLayout.marginHeight = 0;
		selectionForegroundCompositeLayout.marginTop = 0;
		selectionForegroundCompositeLayout.marginBottom = 0;
		selectionForegroundCompositeLayout.marginLeft = 0;
		selectionForegroundCompositeLayout.marginRight = 0;
		
		selectionForegroundComposite = new Composite(tableOptionsGroup, SWT.NONE);
		selectionForegroundComposite.setLayout(selectionForegroundCompositeLayout);
		
		selectionForegroundText = new Text(selectionForegroundComposite, SWT.BORDER);
		selectionForegroundText.setEditable(false);
		selectionForegroundText.addKeyListener(new KeyAdapter() {
			
			@Override
			public void keyReleased(KeyEvent anyEvent) {
				switch (anyEvent.character) {
				case SWT.BS:
				case SWT.DEL:
					selectionForegroundText.setText("");
					model.setSelectionFG(null);
					break;
				}
			}
		});
		
		selectionForegroundButton = new Button(selectionForegroundComposite, SWT.NONE);
		selectionForegroundButton.setImage(colorsImg);
		selectionForegroundButton.addSelectionListener(selectionForegroundListener);
		
		Color fg = model.getSelectionFG();
		if (fg != null) {
			String fgRgbText = fg.getRed() + "," + fg.getGreen() + "," + fg.getBlue();
			selectionForegroundText.setText(fgRgbText);
		}
	}

	
	/**
	 * Opens a color dialog seeded with the model's selection foreground and stores a new Color on
	 * OK. Afterwards the cursor and table selection return to the row read before the dialog and
	 * to colIndex.
	 */
	private final SelectionAdapter selectionForegroundListener = new SelectionAdapter() {
		@Override
		public void widgetSelected(SelectionEvent anyEvent) {
			int rowIndex = table.getSelectionIndex();
			
			Color selectionFG = null;
			
			// Lookup the current selection foreground color
			PartTableModel currModel = (PartTableModel)viewer.getInput();
			selectionFG = currModel.getSelectionFG();
			
			/*
			 * Create the color selection dialog with the existing
			 * selection foreground color, if any.
			 */
			Shell activeShell = Display.getCurrent().getActiveShell();
			ColorDialog colorDialog = new ColorDialog(activeShell);
			if (selectionFG != null)
				colorDialog.setRGB(selectionFG.getRGB());
			
			RGB rgb = colorDialog.open();
			if (rgb != null) {
				Color newColor = new Color(null, rgb);
			
				selectionForegroundText.setText(rgb.red + "," + rgb.green + "," + rgb.blue);
				
				currModel.setSelectionFG(newColor);
			}

			cursor.setSelection(rowIndex, colIndex);
			table.setSelection(rowIndex);
		}
	};
	
	/**
	 * Background counterpart of selectionForegroundListener, with the same dialog, display and
	 * reselection steps.
	 */
	private final SelectionAdapter selectionBackgroundListener = new SelectionAdapter() {
		@Override
		public void widgetSelected(SelectionEvent anyEvent) {
			int rowIndex = table.getSelectionIndex();
			
			Color selectionBG = null;
			
			// Lookup the current selection background color
			PartTableModel currModel = (PartTableModel)viewer.getInput();
			selectionBG = currModel.getSelectionBG();
			
			/*
			 * Create the color selection dialog with the existing
			 * selection background color, if any.
			 */
			Shell activeShell = Display.getCurrent().getActiveShell();
			ColorDialog colorDialog = new ColorDialog(activeShell);
			if (selectionBG != null)
				colorDialog.setRGB(selectionBG.getRGB());
			
			RGB rgb = colorDialog.open();
			if (rgb != null) {
				Color newColor = new Color(null, rgb);
			
				selectionBackgroundText.setText(rgb.red + "," + rgb.green + "," + rgb.blue);
				
				currModel.setSelectionBG(newColor);
			}

			cursor.setSelection(rowIndex, colIndex);
			table.setSelection(rowIndex);
		}
	};
	

	/**
	 * Reloads each property widget from the model for colIndex, using 75 when no Integer width is
	 * stored and empty text when a color or font is missing. Setting the header text and the
	 * spinner fires their modify listeners, whose equality checks keep these writes from reaching
	 * the model. The combo is changed only when an editor name is stored.
	 */
	public void updateColumnProperties() {
		// Keep all of the column properties up-to-date
		String colName = model.getColumnName(colIndex);
		colGroup.setText("Properties for \"" + colName + "\" column:");
		columnHeaderText.setText(colName);
		
		Object widthObj = model.getColumnProperty(colIndex, ColumnProperty.WIDTH);
		if (widthObj instanceof Integer) {
			Integer currWidth = (Integer)widthObj;
			widthSpinner.setSelection(currWidth);
		} else {
			widthSpinner.setSelection(75);
		}
		
		Object bgColorObj = model.getColumnProperty(colIndex, ColumnProperty.BACKGROUND_COLOR);
		if (bgColorObj instanceof Color) {
			Color bgColor = (Color)bgColorObj;
			bgText.setText(bgColor.getRed() + "," + bgColor.getGreen() + "," + bgColor.getBlue());
		} else {
			bgText.setText("");
		}
		
		Object fgColorObj = model.getColumnProperty(colIndex, ColumnProperty.FOREGROUND_COLOR);
		if (fgColorObj instanceof Color) {
			Color fgColor = (Color)fgColorObj;
			fgText.setText(fgColor.getRed() + "," + fgColor.getGreen() + "," + fgColor.getBlue());
		} else {
			fgText.setText("");
		}
		
		Object fontObj = model.getColumnProperty(colIndex, ColumnProperty.FONT);
		if (fontObj instanceof Font) {
			Font font = (Font)fontObj;
			// Only the first FontData is described, in the same name-style-height form as the font
			// button, for example Courier-italic-12.
			FontData fdata = font.getFontData()[0];
			String fontName = fdata.getName();
			String s1, s2;
			s1 = s2 = "";
			String fontHeight = fdata.getHeight() + "";
			switch (fdata.getStyle()) {
			case SWT.BOLD:
				s1 = "bold";
				break;
			case SWT.ITALIC:
				s1 = "italic";
				break;
			case (SWT.BOLD | SWT.ITALIC):
				s1 = "bolditalic";
				break;
			default:
				s1 = "regular";
			}

			Object data = ReflectionUtility.getValueIfFieldExists(fdata, "data");
			if (data != null) {
				byte lfStrikeOut = (Byte)ReflectionUtility.getValueIfFieldExists(data, "lfStrikeOut");
				byte lfUnderline = (Byte)ReflectionUtility.getValueIfFieldExists(data, "lfUnderline");
				if (lfStrikeOut == 1) s2 += "S";
				if (lfUnderline == 1) s2 += "U";
			}
			if (!s2.equals("")) s1 += "(" + s2 + ")";
			
			String fontText = fontName + "-" + s1 + "-" + fontHeight;
			this.fontText.setText(fontText);
		} else {
			this.fontText.setText("");
		}
		
		Object editorPropObj = model.getColumnProperty(colIndex, ColumnProperty.EDITOR);
		String editor = null;
		if (editorPropObj instanceof String) editor = editorPropObj.toString();
		if (editor != null) {
			cellEditorCombo.setText(editor);
		}
	}
	
	/**
	 * Clamps the requested row and the shared colIndex into the model's ranges, then moves both
	 * the cursor and the table selection there. Example: rowIndex 5 with 3 rows becomes 2, and
	 * colIndex -1 with 2 columns becomes 0. colIndex itself is updated, so later handlers see the
	 * clamped column. With no rows or no columns, it only clears the table selection and leaves
	 * colIndex unchanged.
	 */
	private void manageSelection(int rowIndex) {
		// If model has no columns or rows, remove current selection and return
		if (model.getRowCount() == 0|| model.getColumnCount() == 0) {
			table.deselectAll();
			return;
		}
		
		if (rowIndex >= model.getRowCount()) {
			while (rowIndex >= model.getRowCount())
				rowIndex--;
		}
		if (rowIndex < 0)
			rowIndex = 0;
		
		if (colIndex >= model.getColumnCount()) {
			while (colIndex >= model.getColumnCount())
				colIndex--;
		}
		if (colIndex < 0)
			colIndex = 0;
		
		cursor.setSelection(rowIndex, colIndex);
		table.setSelection(rowIndex);
	}
	
	/**
	 * Sets enablement from the model's counts, the table selection and colIndex. The Add Column
	 * button is never set here and stays enabled. Insert Row and Delete Row need exactly one
	 * selected row, while Insert Column and Delete Column need a chosen column.
	 */
	private void manageButtonStates() {
		if (model != null && table != null) {
			// Get model and table states
			int colCnt = model.getColumnCount();
			int rowCnt = model.getRowCount();
			int rowIndex = table.getSelectionIndex();
			int rowSel = table.getSelectionCount();
			
			// Manage button states
			boolean enable = false;
			// Insert buttons
			enable = colCnt > 0 ? true : false;
			addRowButton.setEnabled(enable);
			
			enable = colCnt > 0 && colIndex >= 0 ? true : false;
			insertColumnButton.setEnabled(enable);
			
			enable = rowCnt > 0 && rowSel == 1 && rowIndex >= 0 ? true : false; 
			insertRowButton.setEnabled(enable);
			
			// Delete buttons
			enable = colCnt > 0 && colIndex >= 0 ? true : false;
			delColButton.setEnabled(enable);
			
			enable = rowCnt > 0 && rowSel == 1 && rowIndex >= 0 ? true : false; 
			delRowButton.setEnabled(enable);
			
			// Manage property fields and buttons
			enable = colIndex >= 0 && colIndex < colCnt ? true : false;
			fgButton.setEnabled(enable);
			bgButton.setEnabled(enable);
			fontButton.setEnabled(enable);
			cellEditorCombo.setEnabled(enable);
			if (!enable) {
				columnHeaderText.setText("");
				fontText.setText("");
				fgText.setText("");
				bgText.setText("");
				widthSpinner.setSelection(75);
			}

			columnHeaderText.setEnabled(enable);
			fontText.setEnabled(enable);
			fgText.setEnabled(enable);
			bgText.setEnabled(enable);
			widthSpinner.setEnabled(enable);
			
			Object editorPropObj = model.getColumnProperty(colIndex, ColumnProperty.EDITOR);
			String editor = null;
			if (editorPropObj instanceof String) editor = editorPropObj.toString();
			// The editor button applies only to LIST, IMAGE and COMBOBUTTON columns, and only when
			// colIndex is valid.
			enable = editor != null && (editor.equals("LIST") ||
										editor.equals("IMAGE") ||
										editor.equals("COMBOBUTTON")) ? true : false;
			editorButton.setEnabled(enable && colIndex >= 0 && colIndex < colCnt);
		}
	}
	
	/**
	 * Only this field changes; the viewer's input, which several handlers read through
	 * viewer.getInput(), stays as set in initialize().
	 */
	public void setDataModel(Object model) {
		this.model = (PartTableModel)model;
	}
	
	/**
	 * Loads the image from the com.soltano.udt.palette.generic bundle, with resourceName resolved
	 * against the bundle root.
	 */
	private Image createImage(String resourceName) {
		final Image image = ImageDescriptor.createFromURL(FileLocator.find(Platform.getBundle(
				"com.soltano.udt.palette.generic"),
				new Path(resourceName), null)).createImage();
		// Each call creates a new Image and ties its disposal to this composite, so each of the
		// three loads of colors16.png is disposed on its own.
		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				image.dispose();
			}
		});
		return image;
	}
	
	/**
	 * Returns the dialog's path when open returns 0 and otherwise the old path, so a cancelled
	 * browse leaves the cell value as it was.
	 */
	private String doBrowse(String oldImagePath) {
		String newPath = oldImagePath;
		Shell activeShell = Display.getCurrent().getActiveShell();
		ImageBrowserDialog browserDialog = new ImageBrowserDialog(activeShell, oldImagePath);
		if (browserDialog.open() == 0) {
			newPath = browserDialog.getPath();
		}
		
		return newPath;
	}

	
	/**
	 * Both handlers are empty; moving or resizing this control triggers no update.
	 */
	public void controlMoved(ControlEvent anyEvent) {}
	public void controlResized(ControlEvent anyEvent) {}

	/*
	 * implementation of ColumnListener
	 */
	
	@Override
	public void columnSelected(TableColumn column) {
		// Selects the first row of the picked column when rows exist, then recomputes the buttons
		// and reloads the properties.
		this.table.deselectAll(); // clear any previously selected cells
		
		// find the column index that was selected
		for (int i = 0; i < this.table.getColumnCount(); i++) {
			// colIndex takes getColumnOrder()[i], the creation index of the column shown at
			// position i, while the mouse handler stores the display position; the two agree as
			// long as columns keep their original order.
			if (this.table.getColumn(table.getColumnOrder()[i]).equals(column)) {
				colIndex = table.getColumnOrder()[i];
				if (this.table.getItemCount() > 0) {
					cursor.setSelection(0, colIndex);
					table.setSelection(0);
				}
				break;
			}
		}
		
		manageButtonStates();
		updateColumnProperties();
	}

	
	/**
	 * Stores the text of the in-place editor into the model cell under
	 * the cursor, refreshes the selection and column properties, and
	 * disposes the editor.
	 */
	private void saveTextAtCursorPosition(Text text) {
		int rowIndex = table.getSelectionIndex();
		// The local colIndex comes from the cursor, not the shared field, so the text lands in the
		// cell being edited. With no selected row nothing is written, but the selection and
		// properties are still refreshed and the editor is disposed.
		int colIndex = cursor.getColumn();
		if (rowIndex >= 0) {
			model.setValueAt(text.getText(), rowIndex, colIndex);
		}
		
		manageSelection(rowIndex);
		updateColumnProperties();
		text.dispose();
	}
	
	
	
	/**
	 * Opens a borderless Text over the cursor's cell, filled with the cell's current text. Enter,
	 * focus loss or Tab commit it through saveTextAtCursorPosition, and Escape disposes it without
	 * saving. Each call creates a new Text, which controlEditor then sizes to the cell.
	 */
	public void createEditableCell() {
		// Keep a reference to the text object
		final Text text = new Text(cursor, SWT.NONE);
		int colIndex = cursor.getColumn();
		TableItem row = cursor.getRow();
		if (row != null) {
			row.getText(colIndex);
			text.setText(row.getText(colIndex));
		}
		text.setFocus();
		text.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent anyEvent) {
				// Enter commits the text; Escape discards the edit by disposing the Text.
				switch (anyEvent.keyCode) {
				case SWT.CR:
					saveTextAtCursorPosition(text);
					break;
				case SWT.ESC:
					text.dispose();
				}
				// Set the focus on the cursor anyway
				cursor.setFocus();
			}
		});
		// Losing focus commits the edit, so clicking elsewhere keeps what was typed.
		text.addListener(SWT.FocusOut, new Listener() {
			
			public void handleEvent(Event anyEvent) {
				if (anyEvent.type == SWT.FocusOut) {
					saveTextAtCursorPosition(text);
					cursor.setFocus();
				}
			}
		});
		// Tab also commits the text and hands focus back to the cursor.
		text.addListener(SWT.Traverse, new Listener() {
			public void handleEvent(Event anyEvent) {
				if (anyEvent.type == SWT.Traverse && anyEvent.detail == SWT.TRAVERSE_TAB_NEXT)
				{
					saveTextAtCursorPosition(text);
					cursor.setFocus();
				}
			}
		});
		// Attaching the Text to controlEditor positions it over the cursor and keeps it sized to
		// the cell.
		controlEditor.setEditor(text);
	}
}
