/*
 * Converts a table part of a UIML document into an editable PartTableModel and writes edits back.
 * getData builds the model through createPartTableModel, which reads each child part as a column,
 * then the g:content constant tree as cell values, then the selection colours. setData runs
 * setContent inside a document batch; setContent rebuilds the column parts, replaces g:content and
 * prunes stale data mappings through getMappedServiceIds, updateDataPart and getContentProperty.
 * Both directions work on the part held in the model field, so setModel must be called first.
 * Colours travel as "r,g,b" strings and fonts as "name-style-height" strings, encoded in one
 * direction and parsed in the other.
 */
package com.soltano.udt.palette.generic.content.translator;

import com.soltano.core.util.ReflectionUtility;
import com.soltano.dom.INode;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Action;
import com.soltano.dom.uiml.Behavior;
import com.soltano.dom.uiml.Constant;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Property;
import com.soltano.dom.uiml.Rule;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.dom.uiml.UIMLElementFactory;
import com.soltano.udt.palette.content.ContentTranslator;
import com.soltano.udt.palette.generic.content.editor.table.ColumnProperty;
import com.soltano.udt.palette.generic.content.editor.table.PartTableModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;

/**
 * ContentTranslator for a table part, with PartTableModel as the editor-side data.
 */
public class GenericTableTranslator extends ContentTranslator<PartTableModel, Part> {

	/**
	 * Separates font name, style and height; createFont splits on it, so any extra occurrences are
	 * taken as part of the name.
	 */
	private static final String FONT_SEPARATOR = "-";
	private static final String EMPTY_STRING = "";
	private static final String COLUMN_ALIAS = "Column";
	/**
	 * Part class given to parts created for columns; setContent removes every child part with this
	 * class (case-insensitive) before rebuilding.
	 */
	private static final String CLASS_COLUMN_DEF = "G:ColumnDef";
	private static final String PROP_HEADER = "g:header";
	/**
	 * Property on the table part that holds the cell values as a tree of constants.
	 */
	private static final String PROP_CONTENT = "g:content";
	private static final String PROP_WIDTH = "g:width";
	/**
	 * Written with the column's position, so each column part records its order.
	 */
	private static final String PROP_INDEX = "g:modelindex";
	private static final String PROP_BGCOLOR = "g:bgcolor";
	private static final String PROP_FGCOLOR = "g:fgcolor";
	private static final String PROP_SELECTION_BGCOLOR = "g:selectionbgcolor";
	private static final String PROP_SELECTION_FGCOLOR = "g:selectionfgcolor";
	private static final String PROP_FONT = "g:font";
	private static final String PROP_CELLTYPE = "g:cellType";
	/**
	 * Property that holds the pick list for LIST and COMBOBUTTON cells as a "list" constant of
	 * value constants.
	 */
	private static final String PROP_COMBOBOX = "g:comboBoxPickList";
	/**
	 * Table part being translated; it is set through setModel and read by every other method.
	 */
	private Part model;

	@Override
	public PartTableModel getData() throws IllegalStateException {
		// If reading the model throws a ModelException, it is rethrown to the caller as an
		// IllegalStateException.
		PartTableModel result = new PartTableModel();
		try {
			result = createPartTableModel();
		} catch (ModelException e) {
			throw new IllegalStateException(e);
		}
		return result;
	}

	@Override
	public void setData(PartTableModel content) {

		PartTableModel table = content;
		UIMLDocument document = model.getDocument();
		try {
			// The batch is opened before any change, so all removals and additions made by
			// setContent are grouped. The finally block commits it even when setContent throws,
			// and the exception is only printed, so the caller does not see the failure.
			document.beginBatch();
			setContent(table);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			document.commitBatch();
		}
	}

	@Override
	public void setModel(Part model) {
		// Stored without checks; getData and setData dereference it, so a null here fails at their
		// first use.
		this.model = model;

	}

	/**
	 * Rebuilds the table part from the editor model in a fixed order: column parts, then
	 * g:content, then mapping cleanup, then selection colours.
	 */
	public void setContent(PartTableModel table) throws ModelException {
		// All existing column parts are detached first. Parts referenced through UIML_PART are
		// re-added below, so a column keeps its part object and any properties this method does
		// not rewrite.
		for (Part part : (List<Part>) (List) model.getParts()) {
			if (part.getPartClass().equalsIgnoreCase(CLASS_COLUMN_DEF)) {
				model.removePart(part);
			}
		}

		String[] columnNames = table.getColumnNames();
		for (int i = 0; i < columnNames.length; i++) {
			String column = columnNames[i];
			// A Part here was stored by createPartTableModel; any other value means the column was
			// added in the editor and gets a new part.
			Object uimlPart = table.getColumnProperty(i, ColumnProperty.UIML_PART);

			Part part = null;
			if (uimlPart instanceof Part) {
				part = (Part) uimlPart;
				model.addPart(part);
			} else {
				part = UIMLElementFactory.createPart(model);
				part.setPartClass(CLASS_COLUMN_DEF);
			}

			// The position i becomes g:modelindex, and the header text becomes both g:header and
			// the alias, with "Column" used when the header is empty. For example, an empty header
			// at i = 2 gives index "2", header "" and alias "Column".
			String index = String.valueOf(i);
			part.setProperty(PROP_INDEX, index);
			part.setProperty(PROP_HEADER, column);
			String alias = !"".equals(column) ? column : COLUMN_ALIAS;
			part.setAlias(alias);

			// width
			Object width = table.getColumnProperty(i, ColumnProperty.WIDTH);
			// Only Integer widths are written; for any other value, an existing g:width on a
			// reused part is left in place.
			if (width instanceof Integer) {
				part.setProperty(PROP_WIDTH, width.toString());
			}
			// bg color
			Object bgColorObject = table.getColumnProperty(i, ColumnProperty.BACKGROUND_COLOR);
			// The colour is stored as decimal components joined by commas, e.g. RGB 255,128,0
			// becomes "255,128,0". With no colour, the property is looked up and removed.
			if (bgColorObject instanceof Color) {
				Color bgColor = (Color) bgColorObject;
				String value = new StringBuilder().append(bgColor.getRed()).append(",").append(bgColor.getGreen())
						.append(",").append(bgColor.getBlue()).toString();
				part.setProperty(PROP_BGCOLOR, value);
			} else {
				Property bgColorProp = part.getProperty(PROP_BGCOLOR);
				part.removeProperty(bgColorProp);
			}

			// fg color
			Object fgColorObject = table.getColumnProperty(i, ColumnProperty.FOREGROUND_COLOR);
			if (fgColorObject instanceof Color) {
				Color fgColor = (Color) fgColorObject;
				String value = new StringBuilder().append(fgColor.getRed()).append(",").append(fgColor.getGreen())
						.append(",").append(fgColor.getBlue()).toString();
				part.setProperty(PROP_FGCOLOR, value);
			} else {
				Property fgColorProp = part.getProperty(PROP_FGCOLOR);
				part.removeProperty(fgColorProp);
			}

			// font property
			Object fontObject = table.getColumnProperty(i, ColumnProperty.FONT);
			// The font is encoded as name, style and height joined by FONT_SEPARATOR, using only
			// the first FontData entry.
			if (fontObject instanceof Font) {
				Font font = (Font) fontObject;
				FontData[] data = font.getFontData();

				String fontName = ""; // "Arial Narrow-Bold(US)-8"
				String fontStyle = "";
				// set style
				switch (data[0].getStyle()) {
				default:
					fontStyle = "Plain";
					break;
				case SWT.BOLD:
					fontStyle = "Bold";
					break;
				case SWT.ITALIC:
					fontStyle = "Italic";
					break;
				case SWT.BOLD | SWT.ITALIC:
					fontStyle = "Bold,Italic";
					break;
				}

				// set decorations
				String otherFontStyle = "";
				// Strike-out and underline are read by reflection from a descriptor field named
				// data, using its byte fields lfStrikeOut and lfUnderline. When the lookup gives
				// null, no decoration is written.
				Object fontDescriptor = ReflectionUtility.getValueIfFieldExists(data[0], "data");
				if (fontDescriptor != null) {
					byte strike = (byte) ReflectionUtility.getValueIfFieldExists(fontDescriptor, "lfStrikeOut");
					byte underline = (byte) ReflectionUtility.getValueIfFieldExists(fontDescriptor, "lfUnderline");

					if (strike == 1) {
						otherFontStyle += "S";
					}
					if (underline == 1) {
						otherFontStyle += "U";
					}
				}

				// Decorations are appended in parentheses, e.g. bold, underlined Arial Narrow at
				// height 8 gives "Arial Narrow-Bold(U)-8".
				if (!otherFontStyle.equals(EMPTY_STRING)) {
					fontStyle += "(" + otherFontStyle + ")";
				}

				// compose font string
				fontName = data[0].getName() + FONT_SEPARATOR + fontStyle + FONT_SEPARATOR + data[0].getHeight();
				part.setProperty(PROP_FONT, fontName);
			} else {
				Property fontProp = part.getProperty(PROP_FONT);
				part.removeProperty(fontProp);
			}

			// cell type
			Object cellTypeObject = table.getColumnProperty(i, ColumnProperty.EDITOR);
			if (cellTypeObject instanceof String) {
				String type = cellTypeObject.toString();
				part.setProperty(PROP_CELLTYPE, type);
				
				// PickList content
				if (type.equals("LIST") || type.equals("COMBOBUTTON")) {
					// get picklist
					Object dataListObject = table.getColumnProperty(i, ColumnProperty.DATA_LIST);
					// Applies only to LIST and COMBOBUTTON cells with a List data value. Each
					// string becomes a value constant under a "list" constant, which then becomes
					// the g:comboBoxPickList value.
					if (dataListObject instanceof List) {
						List<String> dataList = (List<String>) dataListObject;
						// init constant comboBoxPickList
						Property prop = part.getProperty(PROP_COMBOBOX);
						// An existing pick-list property is reused as the parent for the new
						// constant; a new one is created and named only when none exists.
						if (prop == null){
							prop = UIMLElementFactory.createProperty(part);
							prop.setName(PROP_COMBOBOX);
						}
						Constant comboBoxPickList = UIMLElementFactory.createConstant(prop);
						comboBoxPickList.setModel("list");
						// insert data
						for (String data : dataList) {
							Constant cst = UIMLElementFactory.createConstant(comboBoxPickList);
							cst.setValue(data);
						}
						
						part.setProperty(PROP_COMBOBOX, comboBoxPickList);
						
					}
				}
			}
			
			// read userdefined properties
			Object uimlProperties = table.getColumnProperty(i, ColumnProperty.UIML_PROPERTIES);
			// Properties that createPartTableModel did not recognise come back here and are
			// written by name and value, after the built-in ones.
			if (uimlProperties instanceof List) {
				for (Property uimlProperty : (List<Property>) uimlProperties) {
					part.setProperty(uimlProperty.getName(), uimlProperty.getValue());
				}
			}
		}
		// update the content property value
		/**
		 * value definition: if columns by column (modelName = "table.columnMajor")
		 * <uiml:property name = "g:content" style = "Primary"> <uiml:part class =
		 * "Primary"> <uiml:constant model = "table.columnMajor"> //column constants
		 * <uiml:constant model = "list"> // row constants <uiml:constant value = "roww"
		 * /> ... </uiml:constant> ... </uiml: constant> </ uiml: part> </uiml:
		 * property>
		 */
		Set<String> mappedSourceIds = null;
		// Mapping ids are taken from the first constant child of the old g:content before it is
		// removed, so they can be compared with the columns written below.
		Property prop = model.getProperty(PROP_CONTENT);

		if (prop != null) {
			List<INode> children = prop.getChildren(Constant.class);
			if (children != null && !children.isEmpty()) {
				Constant columnMajor = (Constant) children.get(0);
				mappedSourceIds = getMappedServiceIds(columnMajor.getChildren(Constant.class));
			}

			model.removeProperty(prop);
		}

		int colCount = table.getColumnCount();
		int rowCount = table.getRowCount();
		// The new g:content is always column-major: a "table.columnMajor" constant with one
		// constant per column and one value constant per row. For example, 2 columns by 3 rows
		// gives 2 column constants of 3 items each.
		prop = UIMLElementFactory.createProperty(model.getAvailableStyle(true));
		prop.setName(PROP_CONTENT);
		Constant columns = UIMLElementFactory.createConstant(prop);
		columns.setModel("table.columnMajor");

		// each model is defined as a constant
		for (int i = 0; i < colCount; i++) {
			Constant col = UIMLElementFactory.createConstant(columns);
			for (int j = 0; j < rowCount; j++) {
				// Cells are cast to String, so each cell value must be a String or null.
				String value = (String) table.getValueAt(j, i);

				Constant item = UIMLElementFactory.createConstant(col);
				item.setValue(value);
			}
			Object column_model = table.getColumnProperty(i, ColumnProperty.UIML_MODEL);
			if (column_model instanceof String) {
				col.setModel(column_model.toString());
			}

			Object column_mapid = table.getColumnProperty(i, ColumnProperty.UIML_MAP_ID);
			if (column_mapid instanceof String) {
				col.setMappingId(column_mapid.toString());
				// An old mapping id that a new column still uses is dropped from the set, so the
				// ids left over belong to columns that no longer exist.
				if (mappedSourceIds != null && mappedSourceIds.contains(column_mapid)) {
					mappedSourceIds.remove(column_mapid);
				}
			}

			Object column_name = table.getColumnProperty(i, ColumnProperty.UIML_NAME);
			if (column_name instanceof String) {
				col.setName(column_name.toString());
			}

			Object column_value = table.getColumnProperty(i, ColumnProperty.UIML_VALUE);
			if (column_value instanceof String) {
				col.setValue(column_value.toString());
			}

		}

		// For each leftover id, updateDataPart removes the g:content action that the data part
		// applies to this table.
		if (mappedSourceIds != null && !mappedSourceIds.isEmpty()) {
			for (String id : mappedSourceIds) {
				updateDataPart(id);
			}
		}

		// selection bg.color
		Color selectionBG = table.getSelectionBG();
		// A null selection colour removes the stored property; otherwise it uses the same encoding
		// as the column colours.
		if (selectionBG != null) {
			String value = new StringBuilder().append(selectionBG.getRed()).append(",").append(selectionBG.getGreen())
					.append(",").append(selectionBG.getBlue()).toString();
			model.setProperty(PROP_SELECTION_BGCOLOR, value);
		} else {
			Property bgProp = model.getProperty(PROP_SELECTION_BGCOLOR);
			model.removeProperty(bgProp);
		}

		// selection fg.color
		Color selectionFG = table.getSelectionFG();
		if (selectionFG != null) {
			String value = new StringBuilder().append(selectionFG.getRed()).append(",").append(selectionFG.getGreen())
					.append(",").append(selectionFG.getBlue()).toString();
			model.setProperty(PROP_SELECTION_FGCOLOR, value);
		} else {
			Property fgProp = model.getProperty(PROP_SELECTION_FGCOLOR);
			model.removeProperty(fgProp);
		}

	}

	/**
	 * Collects the mapping ids of constants whose model is "mapping". Null or empty input gives an
	 * empty set, and duplicate ids collapse into one entry.
	 */
	private Set<String> getMappedServiceIds(List<Constant> columns) {
		Set<String> result = new HashSet<String>();
		if (columns != null && !columns.isEmpty()) {
			for (Constant column : columns) {
				if ("mapping".equals(column.getModel())) {
					result.add(column.getMappingId());
				}
			}
		}

		return result;
	}

	/**
	 * Looks up the data part with this id in the active data section and removes the g:content
	 * property that its rules set on this table. It returns without change when the part, its
	 * behaviour or such a property is missing.
	 */
	private void updateDataPart(String id) throws ModelException {

		Part mappedParat = model.getDocument().getUIML().getActiveData().getPart(id);
		if (mappedParat == null) {
			return;
		}
		
		Behavior behavior = mappedParat.getBehavior();
		if (behavior == null) {
			return;
		}

		List<Rule> triggeredRules = behavior.getRulesByTriggeringPart(mappedParat);
		Property contentProperty = getContentProperty(this.model.getId(), triggeredRules);
		if (contentProperty == null) {
			return;
		}

		// The property's parent is taken to be the action that holds it. Once that action has no
		// properties left, the whole behaviour is cleared from the data part.
		Action action = (Action) contentProperty.getParent();
		action.removeProperty(contentProperty);
		List<Property> props = action.getProperties();
		if (props == null || props.isEmpty()) {
			mappedParat.setBehavior(null);
		}
	}

	/**
	 * Scans the rules in order and returns the first g:content property among the action
	 * properties addressed to partName; rules without an action are skipped.
	 */
	private Property getContentProperty(String partName, List<Rule> rules) throws ModelException {
		for (Rule rule : rules) {
			Action action = rule.getAction();
			if (action == null) {
				continue;
			}

			List<Property> props = action.getPropertiesByPartName(partName);
			for (Property prop : props) {
				if (PROP_CONTENT.equals(prop.getName())) {
					return prop;
				}
			}
		}

		// this is happened when the triggered rule exists, but the action is null or
		// there is no property with the part name
		return null;
	}

	/**
	 * Builds the editor model from the table part; a part whose class is not G:Table
	 * (case-insensitive) yields an empty model.
	 */
	private PartTableModel createPartTableModel() throws ModelException {
		PartTableModel result = new PartTableModel();
		if (!model.getPartClass().equalsIgnoreCase("G:Table"))
			return result;
		int index = 0;
		// Each child part becomes one column, in getParts order, with an empty name until g:header
		// is seen. The part itself is kept under UIML_PART so setContent can reuse it.
		for (Part column : (List<Part>) model.getParts()) {
			result.addColumn("");

			// reserve the column part
			result.setColumnProperty(index, ColumnProperty.UIML_PART, column);
			List<Property> userDefined = new LinkedList<>();

			for (Property prop : (List<Property>) (List) column.getProperties()) {
				String propName = prop.getName();
				Object value = prop.getValue();

				if (propName.equals(PROP_HEADER)) {

					createHeader((String) value, result, index);

				} else if (propName.equals(PROP_BGCOLOR)) {

					createBackgroundColor((String) value, result, index);

				} else if (propName.equals(PROP_FGCOLOR)) {

					createForegroundColor((String) value, result, index);

				} else if (propName.equals(PROP_FONT)) {

					createFont((String) value, result, index);

				} else if (propName.equals(PROP_CELLTYPE)) {

					createCellType((String) value, result, index);

				} else if (propName.equals(PROP_COMBOBOX)) {

					createList((Constant) value, result, index);

				} else if (propName.equals(PROP_WIDTH)) {

					// The width is parsed from the value's string form, so a non-numeric width
					// throws NumberFormatException.
					result.setColumnProperty(index, ColumnProperty.WIDTH, Integer.valueOf(value.toString()));

				} else {
					// all other properties are defined by users
					userDefined.add(prop);
				}
			}

			// UIML_PROPERTIES is set only when at least one unrecognised property was found;
			// otherwise it stays unset.
			if (!userDefined.isEmpty()) {
				result.setColumnProperty(index, ColumnProperty.UIML_PROPERTIES, userDefined);
			}

			// move to another column
			index++;
		}

		Property content = model.getProperty(PROP_CONTENT);

		if (content != null && content.getValue() instanceof Constant) {
			Object value = content.getValue();

			// data part has not been initialized
			if (!(value instanceof Constant)) {
				// A non-constant value is already excluded above, so the selection colours and the
				// document below are still read.
				return result;
			}

			Constant columns = (Constant) value;
			// column Major format
			if (columns.getModel().equals("table.columnMajor")) {
				List<Constant> columnConstants = columns.getConstants();
				for (int i = 0; i < columnConstants.size(); i++) {
					Constant column = (Constant) columnConstants.get(i);
					List<Constant> cols = column.getConstants();

					for (int j = 0; j < cols.size(); j++) {
						if (result.getRowCount() <= j) {

							result.addRow();
						}

						String content_value = ((Constant) cols.get(j)).getValue();
						if (content_value == null) {
							content_value = EMPTY_STRING;
						}
						result.setValueAt(content_value, j, i);
					}

					// read column properties
					String column_model = column.getModel();
					String column_name = column.getName();
					String column_value = column.getValue();
					String column_mapid = column.getMappingId();
					// The column constant's attributes are kept so setContent can restore its
					// model, name, value and mapping id.
					result.setColumnProperty(i, ColumnProperty.UIML_MODEL, column_model);
					result.setColumnProperty(i, ColumnProperty.UIML_NAME, column_name);
					result.setColumnProperty(i, ColumnProperty.UIML_VALUE, column_value);
					result.setColumnProperty(i, ColumnProperty.UIML_MAP_ID, column_mapid);

				}
			} else // row major format
			{
				// Any other model is read as row-major: each child constant adds one row, and its
				// children fill that row from column 0.
				List<Constant> rowConstants = columns.getConstants();
				for (int i = 0; i < rowConstants.size(); i++) {
					Constant row = (Constant) rowConstants.get(i);
					List<Constant> rows = row.getConstants();
					result.addRow();
					for (int j = 0; j < rows.size(); j++) {

						String content_value = ((Constant) rows.get(j)).getValue();
						if (content_value == null) {
							content_value = EMPTY_STRING;
						}

						result.setValueAt(content_value, i, j);
					}

				}
			}

		}
		// Selection colours are parsed from "r,g,b" strings, e.g. "0,0,255" gives RGB 0,0,255.
		// Fewer than three parts throws ArrayIndexOutOfBoundsException.
		Property selection = model.getProperty(PROP_SELECTION_FGCOLOR);
		if (selection != null) {
			String value = (String) selection.getValue();
			String[] data = value.split(",");
			int r = Integer.parseInt(data[0]);
			int g = Integer.parseInt(data[1]);
			int b = Integer.parseInt(data[2]);
			RGB rgb = new RGB(r, g, b);
			result.setSelectionFG(new Color(null, rgb));
		}

		selection = model.getProperty(PROP_SELECTION_BGCOLOR);
		if (selection != null) {
			String value = (String) selection.getValue();
			String[] data = value.split(",");
			int r = Integer.parseInt(data[0]);
			int g = Integer.parseInt(data[1]);
			int b = Integer.parseInt(data[2]);
			RGB rgb = new RGB(r, g, b);
			result.setSelectionBG(new Color(null, rgb));
		}
		// finally, set the document in order to provide it to embedded editors
		result.setDocument(model.getDocument());
		return result;
	}

	private void createHeader(String header, PartTableModel table, int index) {
		table.setColumnName(index, header);
	}

	/**
	 * Parses "r,g,b" into a new Color and stores it as the column background; each call creates a
	 * new Color.
	 */
	private void createBackgroundColor(String value, PartTableModel table, int index) {
		String[] data = value.split(",");
		int r = Integer.parseInt(data[0]);
		int g = Integer.parseInt(data[1]);
		int b = Integer.parseInt(data[2]);
		RGB rgb = new RGB(r, g, b);
		Color bgColor = new Color(null, rgb);
		table.setColumnProperty(index, ColumnProperty.BACKGROUND_COLOR, bgColor);
	}

	private void createForegroundColor(String value, PartTableModel table, int index) {
		String[] data = value.split(",");
		int r = Integer.parseInt(data[0]);
		int g = Integer.parseInt(data[1]);
		int b = Integer.parseInt(data[2]);
		RGB rgb = new RGB(r, g, b);
		Color bgColor = new Color(null, rgb);
		table.setColumnProperty(index, ColumnProperty.FOREGROUND_COLOR, bgColor);

	}

	/*
	 * font string format:g: font = "Arial Narrow-Bold(US)-8"
	 */
	private void createFont(String value, PartTableModel table, int index) {
		// The last two segments are style and height, and everything before them is rejoined as
		// the name. For example, "A-B-Italic-10" splits into four parts and gives name "A-B",
		// style "Italic" and height 10.
		String[] splits = value.split(FONT_SEPARATOR);
		String fontName = "";
		for (int i = 0; i < splits.length - 2; i++) {
			fontName += splits[i];
			if (i != splits.length - 3) {
				fontName += FONT_SEPARATOR;
			}
		}
		String fontStyle = splits[splits.length - 2];
		int isUnderLine = 0;
		int isStrike = 0;

		// Decorations follow the first "(", e.g. "Bold(US)" gives style "Bold" with both underline
		// and strike-out set.
		if (fontStyle.contains("(")) {
			int i = fontStyle.indexOf("(");
			String decorations = fontStyle.substring(i);
			fontStyle = fontStyle.substring(0, i);
			if (decorations.contains("U")) {
				isUnderLine = 1;
			}
			if (decorations.contains("S")) {
				isStrike = 1;
			}
		}

		int style = parseFontStyle(fontStyle);
		int height = Integer.parseInt(splits[splits.length - 1]);
		// A temporary Font supplies the platform FontData; it is disposed at once, and only the
		// FontData is kept.
		Font fontObj = new Font(null, fontName, height, style);
		FontData fd = fontObj.getFontData()[0];
		fontObj.dispose();

		Object fontDescriptor = ReflectionUtility.getValueIfFieldExists(fd, "data");
		// set the strike out and underline
		if (fontDescriptor != null) {
			// Decorations are written into the FontData's descriptor by reflection before the
			// final Font is created, and only when that descriptor is present.
			ReflectionUtility.setValueIfFieldExists(fontDescriptor, "lfStrikeOut", (byte) isStrike);
			ReflectionUtility.setValueIfFieldExists(fontDescriptor, "lfUnderline", (byte) isUnderLine);
		}

		// The Font built from the adjusted FontData is the one stored in the model.
		Font postFont = new Font(null, fd);
		table.setColumnProperty(index, ColumnProperty.FONT, postFont);
		
		FontData fontdata = postFont.getFontData()[0];
		System.out.println();
	}
	/**
	 * Matching is case-insensitive: "bolditalic" and "bold,italic" both give SWT.BOLD |
	 * SWT.ITALIC, and unknown names, including "Plain", give SWT.NORMAL.
	 */
	private int parseFontStyle(String name) {
		if (name.equalsIgnoreCase("bold")) {
			return SWT.BOLD;
		} else if (name.equalsIgnoreCase("italic")) {
			return SWT.ITALIC;
		} else if (name.equalsIgnoreCase("bolditalic") || name.equalsIgnoreCase("bold,italic")) {
			return SWT.BOLD | SWT.ITALIC;
		}
		return SWT.NORMAL;

	}

	/**
	 * Copies the value of each child constant, in order, into DATA_LIST; null values are kept as
	 * null entries.
	 */
	private void createList(Constant constant, PartTableModel table, int index) {
		List<Constant> values = constant.getConstants();
		List<String> data = new ArrayList<String>();
		for (Constant value : values) {
			data.add(value.getValue());
		}

		table.setColumnProperty(index, ColumnProperty.DATA_LIST, data);
	}

	/**
	 * The cell type string is stored unchanged as the column editor, which setContent writes back
	 * as g:cellType.
	 */
	private void createCellType(String value, PartTableModel table, int index) {
		table.setColumnProperty(index, ColumnProperty.EDITOR, value);
	}
}
