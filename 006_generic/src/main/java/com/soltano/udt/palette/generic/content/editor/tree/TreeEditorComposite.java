/*
 * Builds an SWT editor with a tree on the left and a column of control groups on the right, where
 * the user reorders, indents, adds, removes and restyles tree nodes. initialize creates the tree
 * and its TreeViewer, then the right column, then a TreeEditorController that becomes the viewer's
 * content and label provider. Button and key handlers either call that controller or edit the
 * selected TreeEditorNode directly, then refresh the viewer. The viewer's selection is the shared
 * state: doNodeSelection copies the selected node's values into the fields, and validateFields
 * enables or disables controls by whether a node is selected. Handlers that read the viewer input
 * as a PartTreeModel need setInput to have been called with a model first.
 */
package com.soltano.udt.palette.generic.content.editor.tree;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;

/**
 * A class used to create a tree editor. This can be used in any SWT app, not
 * just part editors.
 */
public class TreeEditorComposite extends Composite {
	/**
	 * Decides whether the item type of a particular node should be editable by
	 * the user.
	 */
	public interface IEnablementHandler {
		/**
		 * Returns whether the item type group should be shown for the given node; validateFields
		 * calls it only when a node is selected, never with null.
		 */
		public boolean checkEnabled(TreeEditorNode node);
	}

	/**
	 * Key of the label name used in the section titles, for example
	 * "Item Properties".
	 */
	public static final String ITEMNAME = "itemName";

	/**
	 * A map of defaults values
	 */
	public static final Properties labelNameDefaults = new Properties();

	static {
		// Fallback label name: a Properties built with labelNameDefaults as its defaults returns
		// "Item" for itemName unless the caller sets its own, giving titles such as "Item
		// Properties" and "Item Position".
		labelNameDefaults.setProperty("itemName", "Item");
	}

	/**
	 * Runs the tree editor composite as a test.
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		// Stand-alone entry point that shows the editor in its own shell, so the layout can be
		// checked outside a larger application.
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		shell.setLayout(new FillLayout());
		shell.setSize(new Point(300, 200));
		// A flat model of five top-level nodes, enough to try moving, indenting and removing.
		PartTreeModel model = new PartTreeModel();
		List<TreeEditorNode> treeNodes = new ArrayList<TreeEditorNode>();
		treeNodes.add(new TreeEditorNode("Node 1"));
		treeNodes.add(new TreeEditorNode("Node 2"));
		treeNodes.add(new TreeEditorNode("Node 3"));
		treeNodes.add(new TreeEditorNode("Node 4"));
		treeNodes.add(new TreeEditorNode("Node 5"));
		model.addNodes(treeNodes);

		// Lookups on the new Properties fall back to labelNameDefaults, so the titles use "Item"
		// here.
		TreeEditorComposite editor = new TreeEditorComposite(shell, SWT.NONE,
				new Properties(labelNameDefaults));
		editor.setInput(model);
		// Called after construction, when itemTypes was still null, so this call is what creates
		// the item type group and fills its combo with the two values.
		editor.setItemTypeValues(new String[] { "Blah", "Moo" });

		shell.pack();
		shell.open();

		// Standard SWT event loop: dispatch events until the shell is closed, sleeping when the
		// queue is empty.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		display.dispose();
	}

	private Composite rightComposite = null;

	private Group itemPositionComposite = null;

	private Button upButton = null;

	private Button leftButton = null;

	private Button rightButton = null;

	private Button downButton = null;

	private Composite addRemoveButtonComposite = null;

	private Button addButton = null;

	private Button removeButton = null;

	private CCombo attributeCombo = null;

	private Group itemValueComposite = null;

	private Tree tree = null;

	private TreeViewer treeViewer = null;

	/**
	 * An array of Strings denoting the words that will show up in combo's
	 * drop-down.
	 */
	private String[] itemTypes = null;

	/**
	 * A list of nodes, representing all the nodes in the tree.
	 */
	private List<TreeEditorNode> nodes = null;

	/**
	 * Created at the end of initialize, after every widget exists; the handlers that use it only
	 * run later on user input, so they never see it null.
	 */
	private TreeEditorController controller = null;

	/**
	 * Overwritten by the constructor before initialize runs, so the group titles read the caller's
	 * object; it must not be null, since every title calls getProperty on it.
	 */
	private Properties labelNames = new Properties(labelNameDefaults);

	/**
	 * Default handler that treats every node as enabled, so the item type group stays visible
	 * whenever a node is selected.
	 */
	private IEnablementHandler enablementHandler = new IEnablementHandler() {
		public boolean checkEnabled(TreeEditorNode node) {
			return true;
		}
	};

	private Group modItemComposite = null;

	private Button imageButton = null;

	private Text fgText = null;

	private Button fgButton = null;

	private Label bgColorLabel = null;

	private Text bgText = null;

	private Button bgButton = null;

	private Text nodeText = null;

	private Label fontLabel = null;

	private Text fontText = null;

	private Button fontButton = null;

	private Label tooltipLabel = null;

	private Text tooltipText = null;

	private Label imageLabel = null;

	private Label selectionForegroundLabel = null;

	private Text selectionForegroundText = null;

	private Button selectionForegroundButton = null;

	private Label selectionBackgroundLabel = null;

	private Text selectionBackgroundText = null;

	private Button selectionBackgroundButton = null;

	/**
	 * Kept in a field and attached in createTreeOptionsGroup to the Selection Foreground button.
	 */
	private SelectionAdapter selectionFGListener = new SelectionAdapter() {
		public void widgetSelected(SelectionEvent e) {
			doSetSelectionForeground();
		}
	};

	private SelectionAdapter selectionBGListener = new SelectionAdapter() {
		public void widgetSelected(SelectionEvent e) {
			doSetSelectionBackground();
		}
	};

	/**
	 * Writes the tooltip field into the selected node on every change and refreshes the viewer;
	 * SWT also sends modify events for setText, so doNodeSelection filling the field writes the
	 * same value back.
	 */
	private ModifyListener tooltipListener = new ModifyListener() {

		public void modifyText(ModifyEvent event) {
			controller.getSelection().setTooltip(tooltipText.getText());
			treeViewer.refresh();
		}
	};

	/**
	 * Holds the model-wide selection colors; setSharedSectionEnabled hides or shows it.
	 */
	private Group treeOptionsGroup = null;

	/**
	 * Constructs a tree editor control
	 * 
	 * @param parent
	 * @param style
	 * @param labelNames
	 *            a properties object whose itemName key holds the label name
	 *            used in the section titles
	 * 
	 */
	public TreeEditorComposite(Composite parent, int style,
			Properties labelNames) {
		super(parent, style);
		// Assigned before initialize because the group titles built there read itemName from this
		// object.
		this.labelNames = labelNames;
		initialize();
	}

	/**
	 * Pass the possible values to put in the combo.
	 * 
	 * @param itemTypeValues
	 *            an array of items to appear in the combo.
	 */
	public void setItemTypeValues(String[] itemTypeValues) {
		// The first non-null item types build the combo and its group, above the properties
		// group. Passing null hides the group but leaves the old combo items in place.
		itemTypes = itemTypeValues;

		if (itemTypes != null && itemValueComposite == null) {
			createItemValueComposite();
			// Children of rightComposite stack in creation order, so the late-built group is moved
			// to sit between the position group and the properties group, where it would have been
			// if built during construction.
			itemValueComposite.moveAbove(modItemComposite);
		}
		if (itemTypes != null && attributeCombo != null)
			attributeCombo.setItems(itemTypes);
		if (itemValueComposite != null) {
			// Visibility follows the argument, so a later non-null call shows the group again;
			// validateFields may still hide it by selection.
			itemValueComposite.setVisible(itemTypeValues != null);
		}
	}

	/**
	 * Sets the input model for the tree
	 * 
	 * @param model
	 */
	public void setInput(PartTreeModel model) {
		// A null model leaves nodes pointing at the previous list while the viewer's input becomes
		// null.
		if (model != null) {
			nodes = model.getNodes();
		}
		treeViewer.setInput(model);
	}

	/**
	 * Returns the list taken from the model at the last non-null setInput, or null if none was
	 * given.
	 */
	public List<TreeEditorNode> getInput() {
		return nodes;
	}

	/**
	 * The given handler is ignored; every node is treated as enabled.
	 * 
	 * @param handler
	 */
	public void setItemTypeEnablementHandler(IEnablementHandler handler) {
	}

	/**
	 * This method initializes addRemoveButtonComposite
	 * 
	 */
	private void createAddRemoveButtonComposite() {
		// grabExcessVerticalSpace with END alignment pushes the Add and Remove row to the bottom
		// of the right column.
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessVerticalSpace = true;
		gridData.verticalAlignment = GridData.END;
		RowLayout rowLayout = new RowLayout();
		// justify spreads the buttons across the row, and pack false with fill true gives both the
		// size of the larger one.
		rowLayout.justify = true;
		rowLayout.pack = false;
		rowLayout.fill = true;
		addRemoveButtonComposite = new Composite(rightComposite, SWT.NONE);
		addRemoveButtonComposite.setLayout(rowLayout);
		addRemoveButtonComposite.setLayoutData(gridData);
		addButton = new Button(addRemoveButtonComposite, SWT.NONE);
		addButton.setText("Add");
		removeButton = new Button(addRemoveButtonComposite, SWT.NONE);
		removeButton.setText("Remove");

		removeButton.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				// validateFields runs after the removal so controls are disabled when no node is
				// left selected; focus returns to the tree so its key shortcuts work straight
				// away.
				controller.remove();
				validateFields();
				tree.setFocus();
			}
		});

		addButton.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				// doNodeSelection rather than just validateFields, so the fields are reloaded from
				// whichever node the viewer has selected after the add.
				controller.add();
				doNodeSelection();
				tree.setFocus();
			}
		});
	}

	/**
	 * This method initializes modItemComposite
	 * 
	 */
	private void createModItemComposite() {
		// The properties group is a three-column grid: each label spans all three columns on its
		// own row, and each value field spans two columns followed by a one-column button. Every
		// control needs its own GridData instance, hence the many objects.
		GridData gridData12 = new GridData();
		gridData12.horizontalAlignment = GridData.FILL;
		gridData12.verticalAlignment = GridData.FILL;
		GridData gridData11 = new GridData();
		gridData11.horizontalSpan = 3;
		GridData gridData = new GridData();
		gridData.horizontalSpan = 2;
		GridData gridData5 = new GridData();
		gridData5.horizontalSpan = 3;
		GridData gridData3 = new GridData();
		gridData3.horizontalSpan = 3;
		GridData gridData2 = new GridData();
		gridData2.horizontalSpan = 3;

		GridData nodeTextData = new GridData();
		nodeTextData.grabExcessHorizontalSpace = true;
		nodeTextData.verticalAlignment = GridData.CENTER;
		nodeTextData.horizontalSpan = 2;
		nodeTextData.horizontalAlignment = GridData.FILL;

		GridData bgTextData = new GridData();
		bgTextData.horizontalAlignment = GridData.FILL;
		bgTextData.grabExcessHorizontalSpace = true;
		bgTextData.grabExcessVerticalSpace = false;
		bgTextData.horizontalSpan = 2;
		bgTextData.verticalAlignment = GridData.CENTER;

		GridData textFgData = new GridData();
		textFgData.horizontalAlignment = GridData.FILL;
		textFgData.grabExcessHorizontalSpace = true;
		textFgData.horizontalSpan = 2;
		textFgData.verticalAlignment = GridData.CENTER;

		GridData buttonFgData = new GridData();
		buttonFgData.horizontalAlignment = GridData.FILL;
		buttonFgData.verticalAlignment = GridData.FILL;

		GridData fontButtonData = new GridData();
		fontButtonData.horizontalAlignment = GridData.FILL;
		fontButtonData.verticalAlignment = GridData.FILL;

		GridData bgButtonData = new GridData();
		bgButtonData.horizontalAlignment = GridData.FILL;
		bgButtonData.verticalAlignment = GridData.FILL;

		GridData fontTextData = new GridData();
		fontTextData.horizontalAlignment = GridData.FILL;
		fontTextData.grabExcessHorizontalSpace = true;
		fontTextData.horizontalSpan = 2;
		fontTextData.verticalAlignment = GridData.CENTER;

		GridData data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.horizontalSpan = 3;
		data.grabExcessVerticalSpace = false;
		data.grabExcessHorizontalSpace = true;
		data.verticalAlignment = GridData.CENTER;

		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.numColumns = 3;
		gridLayout1.makeColumnsEqualWidth = false;
		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.grabExcessVerticalSpace = true;
		gridData1.verticalAlignment = GridData.FILL;
		modItemComposite = new Group(rightComposite, SWT.NONE);
		modItemComposite.setText(labelNames.getProperty("itemName") + " Properties");
		modItemComposite.setLayoutData(gridData1);
		modItemComposite.setLayout(gridLayout1);

		// Each image comes from createImage, which registers its disposal with this composite.
		Image icon = createImage("/img/treeeditor/content16.png");
		Image colorIcon = createImage("/img/treeeditor/colors16.png");
		Image fontIcon = createImage("/img/treeeditor/font16.png");

		imageLabel = new Label(modItemComposite, SWT.NONE);
		imageLabel.setText("Icon and Text:");
		imageLabel.setLayoutData(gridData3);

		// The icon button takes the first column of the text row and nodeText spans the other two.
		imageButton = new Button(modItemComposite, SWT.NONE);
		imageButton.setImage(icon);
		imageButton.setLayoutData(gridData12);

		imageButton.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				// Calls the controller's setImage, then updates enablement and gives focus back to
				// the tree.
				controller.setImage();
				validateFields();
				tree.setFocus();
			}
		});
		nodeText = new Text(modItemComposite, SWT.BORDER);
		nodeText.setLayoutData(nodeTextData);
		// Fires on typing and on doNodeSelection's setText, writing the field back as the selected
		// node's label each time.
		nodeText.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				controller.getSelection().setLabel(nodeText.getText());
				treeViewer.refresh();
			}
		});

		Label fgLabel = new Label(modItemComposite, SWT.NONE);
		fgLabel.setText("Foreground:");
		fgLabel.setLayoutData(gridData11);
		// Read-only, so a color is only set with the button or cleared with Delete or Backspace;
		// the grid layout assigns its bounds when laying out, so setBounds only matters until
		// then.
		fgText = new Text(modItemComposite, SWT.BORDER | SWT.READ_ONLY);
		fgText.setBounds(new Rectangle(2, 4, 76, 19));
		fgText.setLayoutData(textFgData);
		fgText.addKeyListener(new KeyAdapter() {

			public void keyReleased(KeyEvent e) {
				// Delete arrives as SWT.DEL and Backspace as SWT.BS; every other key falls through
				// and does nothing.
				switch (e.character) {
				case SWT.DEL:
				case SWT.BS:
					// set the node's value to null
					TreeEditorNode selectedNode = controller.getSelection();
					if (selectedNode == null)
						return;
					// Clears both the displayed text and the node's color so the field and the
					// node agree.
					fgText.setText("");
					selectedNode.setFGColor(null);
					treeViewer.refresh();
					break;
				}
			}
		});
		fgButton = new Button(modItemComposite, SWT.NONE);
		fgButton.setImage(colorIcon);
		fgButton.setLayoutData(buttonFgData);

		fgButton.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				TreeEditorNode selectedNode = controller.getSelection();
				if (selectedNode == null)
					return;
				// The dialog is parented on the active shell; open returns null on cancel, which
				// leaves the node unchanged.
				Display display = Display.getCurrent();
				Shell shell = display.getActiveShell();
				ColorDialog dialog = new ColorDialog(shell);
				RGB open = dialog.open();
				if (open != null) {
					// A null device makes SWT use the current default display.
					Color selectedColor = new Color(null, open);
					// The field shows the channels as "r,g,b"; for example pure red shows
					// "255,0,0".
					fgText.setText(open.red + "," + open.green + "," + open.blue);
					selectedNode.setFGColor(selectedColor);
					treeViewer.refresh();

				}
				validateFields();
				tree.setFocus();
			}
		});

		bgColorLabel = new Label(modItemComposite, SWT.NONE);
		bgColorLabel.setText("Background:");
		bgColorLabel.setLayoutData(gridData2);

		// Same pattern as the foreground row, storing the background color on the selected node.
		bgText = new Text(modItemComposite, SWT.BORDER | SWT.READ_ONLY);
		bgText.setBounds(new Rectangle(4, 9, 76, 19));
		bgText.setLayoutData(bgTextData);
		bgText.addKeyListener(new KeyAdapter() {

			public void keyReleased(KeyEvent e) {
				switch (e.character) {
				case SWT.DEL:
				case SWT.BS:
					// set the node's value to null
					TreeEditorNode selectedNode = controller.getSelection();
					if (selectedNode == null)
						return;
					bgText.setText("");
					selectedNode.setBGColor(null);
					treeViewer.refresh();
					break;
				}
			}
		});
		bgButton = new Button(modItemComposite, SWT.NONE);
		bgButton.setImage(colorIcon);
		bgButton.setLayoutData(bgButtonData);

		bgButton.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				TreeEditorNode selectedNode = controller.getSelection();
				if (selectedNode == null)
					return;
				Display display = Display.getCurrent();
				Shell shell = display.getActiveShell();
				ColorDialog dialog = new ColorDialog(shell);
				RGB open = dialog.open();
				if (open != null) {
					// Same as the foreground case: on OK the color is stored on the node and shown
					// as "r,g,b" in bgText.
					Color selectedColor = new Color(null, open);
					bgText.setText(open.red + "," + open.green + "," + open.blue);
					selectedNode.setBGColor(selectedColor);
					treeViewer.refresh();
				}
				validateFields();
				tree.setFocus();
			}
		});

		fontLabel = new Label(modItemComposite, SWT.NONE);
		fontLabel.setText("Font:");
		fontLabel.setLayoutData(gridData5);

		// Read-only like the color fields; its text is only set by the font button, by
		// doNodeSelection or cleared by Delete or Backspace.
		fontText = new Text(modItemComposite, SWT.BORDER | SWT.READ_ONLY);
		fontText.setLayoutData(fontTextData);
		fontText.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				switch (e.character) {
				case SWT.DEL:
				case SWT.BS:
					// set the node's value to null
					TreeEditorNode selectedNode = controller.getSelection();
					if (selectedNode == null)
						return;
					fontText.setText("");
					selectedNode.setFont(null);
					treeViewer.refresh();
					break;
				}
			}
		});

		fontButton = new Button(modItemComposite, SWT.NONE);
		fontButton.setImage(fontIcon);
		fontButton.setLayoutData(fontButtonData);

		// The tooltip label spans two columns, and the empty label after it takes the third.
		tooltipLabel = new Label(modItemComposite, SWT.NONE);
		tooltipLabel.setText("Tooltip:");
		tooltipLabel.setLayoutData(gridData);

		// empty label filling the last cell of the tooltip row
		new Label(modItemComposite, SWT.NONE);

		// The tooltip field spans all three columns on the row below its label.
		tooltipText = new Text(modItemComposite, SWT.BORDER);
		tooltipText.setLayoutData(data);
		tooltipText.addModifyListener(tooltipListener);

		fontButton.addSelectionListener(new SelectionAdapter() {

			// Holds the Font most recently created by this listener.
			private Font font;

			public void widgetSelected(SelectionEvent e) {
				TreeEditorNode selectedNode = controller.getSelection();
				Display display = Display.getCurrent();
				Shell shell = display.getActiveShell();

				FontData data = null;
				boolean underlined = false;
				boolean struckout = false;
				TreeNodeFontDialog dialog = new TreeNodeFontDialog(shell);
				int open = dialog.open();
				// 0 is the dialog's OK return code
				if (open == 0) {
					data = dialog.getFontData();
					underlined = dialog.getUnderlined();
					struckout = dialog.getStrikeout();
				}
				// data stays null when the dialog is not confirmed, so nothing about the node
				// changes then.
				if (data != null) {
					String fontName = data.getName();
					String style = "";
					String height = data.getHeight() + "";
					// Only exact style values have names: SWT.BOLD gives "bold", SWT.BOLD |
					// SWT.ITALIC gives "bolditalic", any other value gives "regular".
					switch (data.getStyle()) {
					case SWT.BOLD:
						style = "bold";
						break;
					case SWT.ITALIC:
						style = "italic";
						break;
					case SWT.BOLD | SWT.ITALIC:
						style = "bolditalic";
						break;
					default:
						style = "regular";

					}
					// For example a 10 point bold Arial font shows as "Arial-bold-10".
					fontText.setText(fontName + "-" + style + "-" + height);
					font = new Font(null, data);
					selectedNode.setFont(font);
					// The decorated label starts from the text field's current content, not from
					// the label already stored on the node.
					String nodeName = nodeText.getText();
					// Tags wrap from the inside out: underlined and struck out text "A" becomes
					// "<html><s><u>A</u></s>", with only an opening html tag.
					if (underlined) {
						nodeName = "<u>" + nodeName + "</u>";
					}
					if (struckout) {
						nodeName = "<s>" + nodeName + "</s>";
					}
					if (underlined || struckout) {
						nodeName = "<html>" + nodeName;
					}
					// nodeText keeps the plain text, so a later edit in that field replaces the
					// label and drops the tags.
					selectedNode.setLabel(nodeName);
					treeViewer.refresh();
				}
				validateFields();
				tree.setFocus();
			}
		});

	}

	/**
	 * This method initializes itemPositionComposite
	 * 
	 */
	private void createItemPositionComposite() {
		// Three equal columns: << and >> each span two rows on the outer sides, while Up and Down
		// stack in the middle column, Down taking the first free cell of the second row.
		GridData gridData3 = new GridData();
		gridData3.horizontalAlignment = GridData.FILL;
		gridData3.verticalAlignment = GridData.CENTER;
		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.FILL;
		gridData2.verticalSpan = 2;
		gridData2.verticalAlignment = GridData.CENTER;
		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.verticalSpan = 2;
		gridData1.verticalAlignment = GridData.CENTER;
		GridData gridData = new GridData();
		gridData.verticalAlignment = GridData.CENTER;
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		gridLayout.makeColumnsEqualWidth = true;
		gridLayout.horizontalSpacing = 5;
		GridData data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
		itemPositionComposite = new Group(rightComposite, SWT.NONE);
		// Title comes from itemName, for example "Item Position" with the defaults.
		itemPositionComposite.setText(labelNames.getProperty("itemName")
				+ " Position");
		itemPositionComposite.setLayoutData(data);
		itemPositionComposite.setLayout(gridLayout);
		leftButton = new Button(itemPositionComposite, SWT.NONE);
		leftButton.setText("<<");
		leftButton.setLayoutData(gridData1);
		upButton = new Button(itemPositionComposite, SWT.NONE);
		upButton.setText("Up");
		upButton.setLayoutData(gridData);
		rightButton = new Button(itemPositionComposite, SWT.NONE);
		rightButton.setText(">>");
		rightButton.setLayoutData(gridData2);
		downButton = new Button(itemPositionComposite, SWT.NONE);
		downButton.setText("Down");
		downButton.setLayoutData(gridData3);

		upButton.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				// Each move calls the controller, then validateFields updates enablement; unlike
				// Add and Remove, focus is not moved to the tree.
				controller.up();
				validateFields();
			}
		});

		downButton.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				controller.down();
				validateFields();
			}
		});

		leftButton.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				// << undents the selected node and >> indents it, through the controller.
				controller.undent();
				validateFields();
			}
		});

		rightButton.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				controller.indent();
				validateFields();
			}
		});
	}

	/**
	 * This method initializes itemValueComposite
	 * 
	 */
	private void createItemValueComposite() {
		// Built during construction if item types are already present, otherwise by the first
		// setItemTypeValues.
		if (itemTypes != null) {
			GridData gridData5 = new GridData();
			gridData5.horizontalAlignment = GridData.FILL;
			gridData5.grabExcessVerticalSpace = false;
			gridData5.grabExcessHorizontalSpace = true;
			gridData5.verticalAlignment = GridData.FILL;
			GridData gridData6 = new GridData();
			gridData6.horizontalAlignment = GridData.FILL;
			gridData6.grabExcessHorizontalSpace = true;
			gridData6.verticalAlignment = GridData.FILL;
			itemValueComposite = new Group(rightComposite, SWT.NONE);
			itemValueComposite.setLayout(new GridLayout());
			itemValueComposite.setText(labelNames.getProperty("itemName")
					+ " Type");
			itemValueComposite.setLayoutData(gridData5);
			// Only selection events send the combo text to the controller, so text typed into the
			// editable combo is not applied until an entry is picked.
			attributeCombo = new CCombo(itemValueComposite, SWT.BORDER);
			attributeCombo.setLayoutData(gridData6);
			attributeCombo.setItems(itemTypes);
			attributeCombo.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					controller.setItemType(attributeCombo.getText());
					validateFields();
				}
			});
		}
	}

	/**
	 * This method initializes rightComposite
	 * 
	 */
	private void createRightComposite() {
		// Groups appear top to bottom in creation order: position, item type when types exist,
		// properties, shared properties, then Add and Remove.
		GridData gridData3 = new GridData();
		gridData3.horizontalAlignment = GridData.FILL;
		gridData3.verticalAlignment = GridData.FILL;
		rightComposite = new Composite(this, SWT.NONE);
		rightComposite.setLayoutData(gridData3);

		createItemPositionComposite();

		// Setting the layout after the first child exists still covers it, since the grid layout
		// reads all children when laying out.
		rightComposite.setLayout(new GridLayout());
		createItemValueComposite();

		createModItemComposite();
		createTreeOptionsGroup();
		createAddRemoveButtonComposite();
	}

	/**
	 * Edits values stored on the PartTreeModel input rather than on a node, so they apply to the
	 * whole tree.
	 */
	private void createTreeOptionsGroup() {
		Image colorIcon = createImage("/img/treeeditor/colors16.png");

		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		GridData gridData8 = new GridData();
		gridData8.horizontalSpan = 2;
		gridData8.verticalAlignment = GridData.CENTER;
		gridData8.horizontalAlignment = GridData.FILL;
		GridData gridData7 = new GridData();
		gridData7.horizontalSpan = 3;
		GridData gridData6 = new GridData();
		gridData6.horizontalSpan = 2;
		gridData6.verticalAlignment = GridData.CENTER;
		gridData6.grabExcessHorizontalSpace = true;
		gridData6.horizontalAlignment = GridData.FILL;
		GridData gridData = new GridData();
		gridData.horizontalSpan = 3;

		GridData data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
		treeOptionsGroup = new Group(rightComposite, SWT.NONE);
		treeOptionsGroup.setLayoutData(data);
		treeOptionsGroup.setLayout(gridLayout);
		treeOptionsGroup.setText("Shared Properties");
		selectionForegroundLabel = new Label(treeOptionsGroup, SWT.NONE);
		selectionForegroundLabel.setText("Selection Foreground:");
		selectionForegroundLabel.setLayoutData(gridData);

		selectionForegroundText = new Text(treeOptionsGroup, SWT.BORDER);
		selectionForegroundText.setEditable(false);
		selectionForegroundText.setLayoutData(gridData6);
		selectionForegroundText.addKeyListener(new KeyAdapter() {

			public void keyReleased(KeyEvent e) {
				switch (e.character) {
				case SWT.DEL:
				case SWT.BS:
					// reset the model's selection foreground
					PartTreeModel selectedModel = (PartTreeModel) treeViewer
							.getInput();
					selectionForegroundText.setText("");
					selectedModel.setSelectedForeground(null);
					treeViewer.refresh();
					break;
				}
			}
		});

		selectionForegroundButton = new Button(treeOptionsGroup, SWT.NONE);
		selectionForegroundButton.setImage(colorIcon);
		selectionForegroundButton.addSelectionListener(selectionFGListener);

		selectionBackgroundLabel = new Label(treeOptionsGroup, SWT.NONE);
		selectionBackgroundLabel.setText("Selection Background:");
		selectionBackgroundLabel.setLayoutData(gridData7);

		// Not editable; the color is set only through the button next to it or cleared by Delete
		// or Backspace.
		selectionBackgroundText = new Text(treeOptionsGroup, SWT.BORDER);
		selectionBackgroundText.setEditable(false);
		selectionBackgroundText.setLayoutData(gridData8);
		selectionBackgroundText.addKeyListener(new KeyAdapter() {

			public void keyReleased(KeyEvent e) {
				switch (e.character) {
				case SWT.DEL:
				case SWT.BS:
					// reset the model's selection background
					PartTreeModel selectedModel = (PartTreeModel) treeViewer
							.getInput();
					selectionBackgroundText.setText("");
					selectedModel.setSelectedBackground(null);
					treeViewer.refresh();
					break;
				}
			}
		});

		selectionBackgroundButton = new Button(treeOptionsGroup, SWT.NONE);
		selectionBackgroundButton.setImage(colorIcon);
		selectionBackgroundButton.addSelectionListener(selectionBGListener);
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {

		// The tree fills the first of two columns, grabs spare space in both directions and keeps
		// at least 300 by 300 pixels; the right column takes the second.
		GridData gridData21 = new GridData();
		gridData21.grabExcessHorizontalSpace = true;
		gridData21.horizontalAlignment = GridData.FILL;
		gridData21.verticalAlignment = GridData.FILL;
		gridData21.grabExcessVerticalSpace = true;
		gridData21.minimumWidth = 300;
		gridData21.minimumHeight = 300;
		tree = new Tree(this, SWT.BORDER);
		tree.setLayoutData(gridData21);
		treeViewer = new TreeViewer(tree);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		setLayout(gridLayout);
		createRightComposite();
		// Initial size only; a parent layout can change it.
		this.setSize(new Point(513, 540));
		// Created after all widgets exist and before the providers are set, as the viewer uses it
		// for both content and labels.
		controller = new TreeEditorController(treeViewer, this.getShell());

		treeViewer.setContentProvider(controller);
		treeViewer.setColumnProperties(new String[] { "label" });
		// -1 is the JFace value for all levels, so every node is expanded when input is set.
		treeViewer.setAutoExpandLevel(-1);
		treeViewer.setLabelProvider(controller);
		tree.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				doNodeSelection();
			}

			// Double-click or Enter on a node calls the controller's setItemName.
			public void widgetDefaultSelected(SelectionEvent e) {
				doNodeDefaultSelection();

			}
		});
		// Acts on key release, after the tree's own handling of the press: Left undents, Right
		// indents, and Ctrl+Shift+Up or Down move the node.
		tree.addKeyListener(new KeyAdapter() {

			public void keyReleased(KeyEvent e) {

				if (e.keyCode == SWT.ARROW_LEFT) {
					((TreeEditorController) treeViewer.getContentProvider())
							.undent();
				} else if (e.keyCode == SWT.ARROW_RIGHT) {
					((TreeEditorController) treeViewer.getContentProvider())
							.indent();
				} else if ((e.stateMask & (SWT.SHIFT | SWT.CTRL)) == (SWT.SHIFT | SWT.CTRL)) {
					if (e.keyCode == SWT.ARROW_UP) {
						((TreeEditorController) treeViewer.getContentProvider())
								.up();
					} else if (e.keyCode == SWT.ARROW_DOWN) {
						((TreeEditorController) treeViewer.getContentProvider())
								.down();
					}
				}

				// Runs after every key release, including keys that trigger no action.
				validateFields();
			}
		});
		// Nothing is selected yet, so this disables the node controls.
		validateFields();
	}

	/**
	 * Loads the shared colors from the model and, if a node is selected, its label, font, colors,
	 * tooltip and client data into the fields.
	 */
	private void doNodeSelection() {
		PartTreeModel model = (PartTreeModel) treeViewer.getInput();
		selectionForegroundText.setText(model.getSelectedForegroundString());
		selectionBackgroundText.setText(model.getSelectedBackgroundString());

		IStructuredSelection selection = (IStructuredSelection) treeViewer
				.getSelection();
		// An empty selection leaves the node fields as they are; validateFields then clears the
		// color and font fields and disables the controls.
		if (!selection.isEmpty()) {
			TreeEditorNode node = (TreeEditorNode) selection.getFirstElement();

			// setText on nodeText and tooltipText fires their modify listeners, which write the
			// same values back to the node and refresh the viewer.
			nodeText.setText(node.getLabel());
			fontText.setText(node.getFontString());
			bgText.setText(node.getBGColorString());
			fgText.setText(node.getFGColorString());
			tooltipText.setText(node.getTooltip());
			// The combo shows the client data's toString, or an empty string when there is none;
			// it is skipped while no type group exists.
			if (node.getClientData() != null && attributeCombo != null) {
				attributeCombo.setText(node.getClientData().toString());
			} else {
				if (attributeCombo != null)
					attributeCombo.setText("");
			}
		}
		validateFields();
	}

	private void doNodeDefaultSelection() {
		controller.setItemName();
		validateFields();
	}

	/**
	 * Only the first selected element counts; multiple selection is treated as that one node.
	 */
	private void validateFields() {
		// based on the selected node, we can toggle the enablement of the
		// certain controls

		IStructuredSelection selection = (IStructuredSelection) treeViewer
				.getSelection();
		TreeEditorNode selectedNode = (TreeEditorNode) selection
				.getFirstElement();

		// The properties group is always shown; only its controls change enablement.
		modItemComposite.setVisible(true);

		if (selectedNode != null) {
			if (itemValueComposite != null) {
				boolean isNodeEnabled = enablementHandler
						.checkEnabled(selectedNode);
				// With the default handler this is always true, so the group shows for every
				// selected node.
				itemValueComposite.setVisible(isNodeEnabled);
			}
			removeButton.setEnabled(true);
			nodeText.setEnabled(true);
			imageButton.setEnabled(true);
			fgButton.setEnabled(true);
			bgButton.setEnabled(true);
			selectionForegroundButton.setEnabled(true);
			selectionBackgroundButton.setEnabled(true);
			fontButton.setEnabled(true);
			tooltipText.setEnabled(true);
		} else {
			// Hidden while nothing is selected, even after setItemTypeValues made it visible.
			if (itemValueComposite != null)
				itemValueComposite.setVisible(false);

			// Only the color and font fields are cleared; nodeText and tooltipText keep their text
			// but are disabled.
			bgText.setText("");
			fgText.setText("");
			fontText.setText("");

			removeButton.setEnabled(false);
			nodeText.setEnabled(false);
			imageButton.setEnabled(false);
			fgButton.setEnabled(false);
			bgButton.setEnabled(false);
			selectionForegroundButton.setEnabled(false);
			selectionBackgroundButton.setEnabled(false);
			fontButton.setEnabled(false);
			tooltipText.setEnabled(false);
		}
	}

	private Image createImage(String localPath) {
		// The path is relative to the root of the named bundle, so this works only when that
		// bundle is resolved in the running platform. The image is disposed with this composite.
		final Image image = ImageDescriptor.createFromURL(
				FileLocator.find(Platform
						.getBundle("com.soltano.udt.palette.generic"),
						new Path(localPath), null)).createImage();
		// Each call registers its own listener, so an image loaded twice, like the colors icon,
		// yields two images, each disposed with this composite.
		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				image.dispose();
			}
		});
		return image;
	}

	/**
	 * Lets the user pick the foreground color of selected tree items.
	 */
	private void doSetSelectionForeground() {
		// Reads the model from the viewer input, so setInput must have supplied a model; a
		// cancelled dialog changes nothing.
		PartTreeModel selectedModel = (PartTreeModel) treeViewer.getInput();
		Display display = Display.getCurrent();
		Shell shell = display.getActiveShell();
		ColorDialog dialog = new ColorDialog(shell);
		RGB open = dialog.open();
		if (open != null) {
			Color selectedColor = new Color(null, open);
			// Shown as "r,g,b", for example "0,0,255" for blue.
			selectionForegroundText.setText(open.red + "," + open.green + ","
					+ open.blue);
			selectedModel.setSelectedForeground(selectedColor);
			treeViewer.refresh();
		}
		validateFields();
		tree.setFocus();
	}

	/**
	 * Lets the user pick the background color of selected tree items.
	 */
	private void doSetSelectionBackground() {
		// Mirror of doSetSelectionForeground, storing the chosen color as the model's selection
		// background.
		PartTreeModel selectedModel = (PartTreeModel) treeViewer.getInput();
		Display display = Display.getCurrent();
		Shell shell = display.getActiveShell();
		ColorDialog dialog = new ColorDialog(shell);
		RGB open = dialog.open();
		if (open != null) {
			Color selectedColor = new Color(null, open);
			selectionBackgroundText
					.setText(open.red + "," + open.green + "," + open.blue);
			selectedModel.setSelectedBackground(selectedColor);
			treeViewer.refresh();
		}
		validateFields();
		tree.setFocus();
	}

	/**
	 * Hides or shows the shared properties group.
	 */
	public void setSharedSectionEnabled(boolean enabled) {
		treeOptionsGroup.setVisible(enabled);
		// Setting exclude as well as visibility removes the group from the grid, so no empty gap
		// remains once the parent is laid out again.
		if (treeOptionsGroup.getLayoutData() instanceof GridData)
		    ((GridData) treeOptionsGroup.getLayoutData()).exclude = !enabled;
	}

}
