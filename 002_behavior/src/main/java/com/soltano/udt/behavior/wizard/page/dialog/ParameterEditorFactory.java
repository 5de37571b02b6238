/*
 * Builds the SWT panel a wizard dialog uses to edit the value of one service parameter, and writes
 * each edit straight back into the parameter's value object. createEditor lays out the type label
 * and a value-kind combo, then picks a first editor from the parameter's enumeration or stored
 * value type. Changing the combo disposes the current editor and builds either a static text field
 * or a part-and-property picker. The picker uses a part browser dialog, then a sorted alias combo
 * for widget properties or a checkable property tree for data parts. The listener fields read the
 * partId, partString and combo state that the builders and the browse button set.
 */
package com.soltano.udt.behavior.wizard.page.dialog;

import com.soltano.core.util.D_PropertyInformation;
import com.soltano.core.util.SoltanoUtil;
import com.soltano.dom.uiml.D_Class;
import com.soltano.dom.uiml.D_Property;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Peers;
import com.soltano.dom.uiml.Presentation;
import com.soltano.dom.uiml.UIML;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.dom.uiml.exception.UIMLException;
import com.soltano.udt.behavior.wizard.Activator;
import com.soltano.udt.behavior.wizard.WizardStatus;
import com.soltano.udt.behavior.wizard.page.model.parameter.IParamValue;
import com.soltano.udt.behavior.wizard.page.model.parameter.IServiceParameter;
import com.soltano.udt.behavior.wizard.page.model.parameter.SimpleParameter;
import com.soltano.udt.behavior.wizard.page.model.parameter.StringParamValue;
import com.soltano.udt.behavior.wizard.page.model.parameter.UIMLParamValue;
import com.soltano.udt.behavior.wizard.page.provider.CallResponseContentProvider;
import com.soltano.udt.behavior.wizard.page.provider.CallResponseLabelProvider;
import com.soltano.ui.dialog.partidbrowser.DataPartIdBrowser;
import com.soltano.ui.dialog.partidbrowser.PartIdBrowser;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class ParameterEditorFactory
{

	/**
	 * The editor now shown inside compositeValue: a Text, a read-only Combo or a Composite. Each
	 * create method replaces it, and modifyListener disposes it before building the next one.
	 */
	private Control valueEditor = null;

	private Composite compositeValue = null;

	/**
	 * Exists only while the widget-property editor is shown. Its D_PROPERTY_MAP data maps each
	 * alias to its property information.
	 */
	private Combo propertyAliases = null;

	/**
	 * Exists only while the data-property editor is shown, together with viewer.
	 */
	private Tree propertyNameTree = null;

	private TreeViewer viewer = null;

	private Text partText = null;

	/**
	 * The value-kind selector. createPropertyValueEditor and the listeners branch on its text, so
	 * it must hold the right kind before an editor is built.
	 */
	private Combo comboValue = null;

	private IServiceParameter serviceParameter;

	/**
	 * Set only when the parameter has an enumeration. It maps each display key to the string
	 * stored in the parameter.
	 */
	private Map<String, String> currentEnumeration;

	/**
	 * Used only to reach the UIML document for part lookup and browsing.
	 */
	private UIMLElement element;

	/**
	 * The last chosen part's display string and id. They are set from the stored value when the
	 * editor is built and from the browse dialog later. The property listeners copy both into the
	 * parameter value.
	 */
	private String partString = "";

	private String partId = "";

	private String propertyName = "";

	/**
	 * Property names from the tree root down to the checked item. treeSelectionListener rebuilds
	 * it on every check.
	 */
	private final List<String> propertyNamePath = new LinkedList<String>();

	public static final String VALUE_TYPE_STATIC = "Static";

	public static final String VALUE_TYPE_ENUMERATION = "Enumeration";

	public static final String VALUE_TYPE_WIDGET_PROPERTY = "Widget Property";

	public static final String VALUE_TYPE_DATA_PROPERTY = "Data Property";

	public static final String TEXT_BROWSE = "Browse...";

	public static final String TEXT_TYPE = "Type:";

	public static final String TEXT_VALUE = "Value:";

	/**
	 * Key under which the alias-to-property map is attached to the propertyAliases combo.
	 */
	public static final String D_PROPERTY_MAP = "D_PROPERTY_MAP";

	/**
	 * Returns a bordered two-column container and stores the parameter and element for later use
	 * by the listeners. The combo offers only the static and property kinds. The enumeration kind
	 * is set as text by initializeValueEditor, which then disables the combo.
	 */
	public Composite createEditor(final Composite parent,
			final IServiceParameter parameter, final UIMLElement element)
	{
		this.serviceParameter = parameter;
		this.element = element;

		Composite container = new Composite(parent, SWT.BORDER);
		container.setLayout(new GridLayout(2, false));

		Label labelType = new Label(container, SWT.NONE);
		labelType.setText(TEXT_TYPE);

		Label labelTypeValue = new Label(container, SWT.NONE);
		String type = parameter.getType();
		labelTypeValue.setText(type);

		Label labelValue = new Label(container, SWT.NONE);
		labelValue.setText(TEXT_VALUE);

		// The combo is not read-only, so text can be typed into it. modifyListener reacts only
		// when the text exactly matches a static or property kind.
		comboValue = new Combo(container, SWT.BORDER);
		comboValue.setItems(new String[]
			{
				VALUE_TYPE_STATIC, VALUE_TYPE_WIDGET_PROPERTY,
				VALUE_TYPE_DATA_PROPERTY
			});
		comboValue.select(0);
		comboValue.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// Empty filler cell, so that compositeValue sits in the second column under the combo.
		new Label(container, SWT.NONE);

		compositeValue = new Composite(container, SWT.NONE);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		compositeValue.setLayoutData(data);
		GridLayout layout = new GridLayout(1, true);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		compositeValue.setLayout(layout);

		// The combo listener is added only after this call. The setText calls made while the first
		// editor is chosen therefore do not dispose and rebuild it.
		initializeValueEditor(parameter);

		// listen to the value combo
		comboValue.addModifyListener(modifyListener);

		container.layout();

		return container;
	}

	/**
	 * An enumeration takes precedence over the stored value type. A WIDGET or DATA_PART value gets
	 * the property editor, and any other or missing value gets the text editor. For a parameter
	 * that is not a SimpleParameter, no value editor is created.
	 */
	private void initializeValueEditor(final IServiceParameter parameter)
	{
		Map<String, String> enumeration = null;

		if (parameter instanceof SimpleParameter)
		{
			SimpleParameter simple = (SimpleParameter) parameter;
			enumeration = simple.getEnumeration();

			IParamValue value = simple.getValue();
			IParamValue.IParamType type = null;
			if (value != null)
			{
				type = value.getParamType();
			}

			if (enumeration != null)
			{
				currentEnumeration = enumeration;
				comboValue.setText(VALUE_TYPE_ENUMERATION);
				createEnumValueEditor(enumeration);
			}
			else
			{
				if (IParamValue.IParamType.WIDGET.equals(type))
				{
					comboValue.setText(VALUE_TYPE_WIDGET_PROPERTY);
					createPropertyValueEditor();
				}
				else if (IParamValue.IParamType.DATA_PART.equals(type))
				{
					comboValue.setText(VALUE_TYPE_DATA_PROPERTY);
					createPropertyValueEditor();
				}
				else
				{
					comboValue.setText(VALUE_TYPE_STATIC);
					createTextValueEditor();
				}
			}
		}
	}

	/**
	 * The combo shows the enumeration keys. When a StringParamValue is already stored, only the
	 * text after its last '.' is shown. For example, a stored "Mode.FAST" shows "FAST". Otherwise
	 * the first key is selected, and its mapped string is stored at once, so the parameter never
	 * stays without a value here.
	 */
	private void createEnumValueEditor(final Map<String, String> enumeration)
	{
		comboValue.setText(VALUE_TYPE_ENUMERATION);
		comboValue.setEnabled(false);

		valueEditor = new Combo(compositeValue, SWT.READ_ONLY);
		((Combo) valueEditor).addModifyListener(enumModifyListener);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, false);
		valueEditor.setLayoutData(data);

		for (String element : enumeration.keySet())
		{
			((Combo) valueEditor).add(element);
		}

		IParamValue value = ((SimpleParameter) serviceParameter).getValue();
		if (value instanceof StringParamValue)
		{
			String valueString = value.toString();
			String text = valueString.substring(valueString.lastIndexOf('.') + 1);
			((Combo) valueEditor).setText(text);
		}
		else
		{
			((Combo) valueEditor).select(0);
			StringParamValue newValue = new StringParamValue();
			String text = ((Combo) valueEditor).getItem(0);
			String string = currentEnumeration.get(text);
			newValue.setString(string);
			((SimpleParameter) serviceParameter).setValue(newValue);
		}
	}

	/**
	 * Shows an existing StringParamValue as its text, or an empty field for any other value. The
	 * listener is attached after the text is set, so building the field does not rewrite the
	 * parameter.
	 */
	private void createTextValueEditor()
	{
		valueEditor = new Text(compositeValue, SWT.BORDER);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, false);
		valueEditor.setLayoutData(data);

		IParamValue value = ((SimpleParameter) serviceParameter).getValue();
		if (value instanceof StringParamValue)
		{
			((Text) valueEditor).setText(value.toString());
		}
		else
		{
			((Text) valueEditor).setText("");
		}

		((Text) valueEditor).addModifyListener(textModifyListener);
	}

	/**
	 * Builds a read-only part field with a Browse button, then a second row that depends on the
	 * combo text: an alias combo for widget properties or a check tree for data parts. A stored
	 * UIMLParamValue fills the field only when its type matches the chosen kind. Otherwise the
	 * field is left blank.
	 */
	private void createPropertyValueEditor()
	{
		valueEditor = new Composite(compositeValue, SWT.NONE);
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		((Composite) valueEditor).setLayout(gridLayout);
		valueEditor.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		partText = new Text((Composite) valueEditor, SWT.BORDER);
		partText.setEditable(false);
		partText.setEnabled(false);
		partText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		IParamValue value = ((SimpleParameter) serviceParameter).getValue();

		String partId = null;
		String propertyName = null;
		List<String> propertyPath = null;

		if (value instanceof UIMLParamValue)
		{
			IParamValue.IParamType paramType = value.getParamType();
			String comboType = comboValue.getText();
			if ((VALUE_TYPE_WIDGET_PROPERTY.equals(comboType) && IParamValue.IParamType.WIDGET
					.equals(paramType))
					|| (VALUE_TYPE_DATA_PROPERTY.equals(comboType) && IParamValue.IParamType.DATA_PART
							.equals(paramType)))
			{
				UIMLParamValue uimlValue = (UIMLParamValue) value;
				partId = uimlValue.getPartId();
				propertyName = uimlValue.getPropertyName();
				propertyPath = uimlValue.getPropertyPath();
				partText.setText(uimlValue.toString());
				this.partId = partId;
				this.partString = partText.getText();
			}
		}
		else
		{
			partText.setText("");
		}
		// The listener is added after the initial text, so loading a stored value does not write
		// the parameter back.
		partText.addModifyListener(propertyModifyListener);

		Button buttonBrowse = new Button((Composite) valueEditor, SWT.NONE);
		buttonBrowse.setText(TEXT_BROWSE);
		buttonBrowse.addSelectionListener(propertySelection);

		/*
		 * Add the widget property aliases
		 */
		if (VALUE_TYPE_WIDGET_PROPERTY.equals(comboValue.getText()))
		{
			propertyAliases = new Combo((Composite) valueEditor, SWT.NONE);
			GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
			data.horizontalSpan = 2;
			propertyAliases.setLayoutData(data);

			// Restores the stored property by finding the alias whose property information has the
			// stored name. The first match wins.
			if (partId != null)
			{
				populatePropertyCombo(partId);
				if (propertyName != null)
				{
					@SuppressWarnings("unchecked")
					Map<String, D_PropertyInformation> aliases = (Map<String, D_PropertyInformation>) propertyAliases
							.getData(D_PROPERTY_MAP);
					for (String alias : aliases.keySet())
					{
						D_PropertyInformation property = aliases.get(alias);
						if (propertyName.equals(property.getName()))
						{
							propertyAliases.setText(alias);
							break;
						}
					}
				}
			}
			else
			{
				// Fills the alias list with a null part id while no part has been chosen yet.
				populatePropertyCombo(null);
			}
			propertyAliases.addModifyListener(propertyModifyListener);
		}
		else if (VALUE_TYPE_DATA_PROPERTY.equals(comboValue.getText()))
		{
			propertyNameTree = new Tree((Composite) valueEditor, SWT.CHECK);
			propertyNameTree.setBackground(valueEditor.getBackground());
			viewer = new TreeViewer(propertyNameTree);
			GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
			data.horizontalSpan = 2;
			propertyNameTree.setLayoutData(data);

			// Restoring needs a part and a stored path. The path's root placeholder is renamed to
			// the "ValueOf_" label that populateDataTree gives the root node, so that the labels
			// can be matched.
			if ((partText.getText() != null) && !"".equals(partText.getText()) && partId != null
					&& propertyPath != null)
			{
				populateDataTree(partId);
				// the tree labels the root object node after the part id
				int size = propertyPath.size();
				for (int i = 0; i < size; i++)
				{
					String node = propertyPath.get(i);
					if ("ThisObjectValue".equals(node) || "ThisObjectValue".equals(node))
					{
						propertyPath.remove(i);
						propertyPath.add(i, "ValueOf_" + partId);
					}
				}
				if (!propertyPath.isEmpty())
				{
					// getTreeItemForPath consumes the list it is given, so it receives a copy.
					List<String> copy = new LinkedList<String>();
					copy.addAll(propertyPath);
					TreeItem toSelect = getTreeItemForPath(copy, propertyNameTree.getItems());
					if (toSelect != null)
					{
						toSelect.setChecked(true);
					}
				}
			}

			propertyNameTree.addSelectionListener(treeSelectionListener);
		}
	}

	/**
	 * Walks down the tree one path element per level. Each item label is cut at " [" before it is
	 * compared. For example, "ValueOf_p1 [T]" matches "ValueOf_p1". The path must not be empty.
	 * Matched elements are removed from the front, the first matching item is followed, and null
	 * is returned when a level has no match.
	 */
	private TreeItem getTreeItemForPath(final List<String> path, final TreeItem[] items)
	{
		String node = path.get(0);
		for (TreeItem item : items)
		{
			String text = item.getText();
			int cutOff = text.indexOf(" [");
			if (cutOff != -1)
			{
				text = text.substring(0, cutOff);
			}
			if (node.equals(text))
			{
				path.remove(0);
				if (path.size() > 0)
				{
					return getTreeItemForPath(path, item.getItems());
				}

				return item;
			}
		}

		return null;
	}

	/**
	 * Fills the alias combo in sorted order. The full map is attached under D_PROPERTY_MAP so that
	 * listeners can turn the chosen alias back into a property name.
	 */
	private void populatePropertyCombo(final String partId)
	{
		UIMLDocument document = element.getDocument();
		Map<String, D_PropertyInformation> d_properties = SoltanoUtil.getD_Properties(document,
				partId, true);
		Set<String> keySet = d_properties.keySet();

		List<String> aliases = new LinkedList<String>();
		aliases.addAll(keySet);
		Collections.sort(aliases);
		String[] array = aliases.toArray(new String[aliases.size()]);

		propertyAliases.setData(D_PROPERTY_MAP, d_properties);
		propertyAliases.setItems(array);
	}

	/**
	 * Opens a widget-part or data-part browser that matches the value kind. When the dialog
	 * returns OK, it stores the chosen part and rebuilds the alias list or the data tree. Setting
	 * partText also fires propertyModifyListener, which writes the new part into the parameter.
	 */
	private final SelectionListener propertySelection = new SelectionAdapter()
	{

		@Override
		public void widgetSelected(final SelectionEvent e)
		{
			try
			{
				PartIdBrowser browser = null;

				if (VALUE_TYPE_WIDGET_PROPERTY.equals(comboValue.getText()))
				{
					browser = new PartIdBrowser(valueEditor.getShell(), "", element.getDocument()
							.getUIML(), false);
				}
				else if (VALUE_TYPE_DATA_PROPERTY.equals(comboValue.getText()))
				{
					browser = new DataPartIdBrowser(valueEditor.getShell(), "", element.getDocument()
							.getUIML());
				}

				if (browser.open() == Dialog.OK)
				{
					partString = browser.getPartString();
					partId = browser.getPartId();

					partText.setText(partString);
					if (VALUE_TYPE_WIDGET_PROPERTY.equals(comboValue.getText()))
					{
						populatePropertyCombo(partId);
					}
					else if (VALUE_TYPE_DATA_PROPERTY.equals(comboValue.getText()))
					{
						populateDataTree(partId);
					}
				}
			}
			catch (UIMLException uiml_e)
			{
				// A browse failure is only printed, and the current selection is left unchanged.
				uiml_e.printStackTrace();
			}
		}
	};

	/**
	 * Looks up the id in the document. A Part is resolved through its part class, and a D_Class is
	 * used directly. Any other element gives the viewer a null input, and an unknown id leaves the
	 * tree untouched.
	 */
	private void populateDataTree(final String partId)
	{
		UIMLDocument document = this.element.getDocument();
		UIMLElement element = (UIMLElement) document.getElement(partId);
		if (element != null)
		{
			D_Class d_class = null;

			if (element instanceof Part)
			{
				Part part = (Part) element;
				String partClass = part.getPartClass();
				d_class = getDClassForId(partClass, document);
			}
			else if (element instanceof D_Class)
			{
				d_class = (D_Class) element;
			}

			// A level of -1 expands every level. The label provider's root name matches the
			// "ValueOf_" prefix that createPropertyValueEditor uses for path matching.
			viewer.setAutoExpandLevel(-1);
			viewer.setContentProvider(new CallResponseContentProvider());
			viewer.setLabelProvider(new CallResponseLabelProvider("ValueOf_" + partId));
			viewer.setInput(d_class);

		}

	}

	/**
	 * Looks the class up in the active presentation of the active peers. A UIMLException is logged
	 * to the plug-in log and gives null.
	 */
	private D_Class getDClassForId(final String id, final UIMLDocument document)
	{
		try
		{
			UIML uiml = document.getUIML();
			Peers peers = uiml.getActivePeers();
			Presentation presentation = peers.getActivePresentation();
			return presentation.getD_Class(id);
		}
		catch (UIMLException e)
		{
			Activator.getDefault().getLog().log(new WizardStatus(e, e.getMessage()));
		}

		return null;
	}

	/**
	 * Switching kind disposes the current editor before building the new one. Switching between
	 * the two property kinds also rebuilds it, because createPropertyValueEditor branches on the
	 * combo text. The layout call covers all descendants because new child widgets were created.
	 * The stored value is not reset here; it changes only when the new editor is edited.
	 */
	private final ModifyListener modifyListener = new ModifyListener()
	{

		public void modifyText(final ModifyEvent e)
		{
			if (e.widget instanceof Combo)
			{
				Combo combo = (Combo) e.widget;
				if (VALUE_TYPE_STATIC.equals(combo.getText()))
				{
					valueEditor.dispose();
					createTextValueEditor();
					combo.getParent().layout(true, true);
				}
				else if (VALUE_TYPE_WIDGET_PROPERTY.equals(combo.getText())
						|| VALUE_TYPE_DATA_PROPERTY.equals(combo.getText()))
				{
					valueEditor.dispose();
					createPropertyValueEditor();
					combo.getParent().layout(true, true);
				}
			}
		}

	};

	/**
	 * Fired by both the part field and the alias combo. An existing UIMLParamValue is updated in
	 * place, or a new one is made. An alias that is not in the map, or no alias combo at all,
	 * gives an empty property name. The value type follows the current combo kind.
	 */
	private final ModifyListener propertyModifyListener = new ModifyListener()
	{

		public void modifyText(final ModifyEvent e)
		{
			if (serviceParameter instanceof SimpleParameter)
			{
				IParamValue ivalue = ((SimpleParameter) serviceParameter).getValue();

				UIMLParamValue value = null;
				if (ivalue instanceof UIMLParamValue)
				{
					value = (UIMLParamValue) ivalue;
				}
				else
				{
					value = new UIMLParamValue();
				}

				propertyName = "";
				if (propertyAliases != null && !propertyAliases.isDisposed())
				{
					String alias = propertyAliases.getText();

					@SuppressWarnings("unchecked")
					Map<String, D_PropertyInformation> map = (Map<String, D_PropertyInformation>) propertyAliases
							.getData(D_PROPERTY_MAP);
					D_PropertyInformation property = map.get(alias);

					if (property != null)
					{
						propertyName = property.getName();
					}
				}

				value.setPartId(partId);
				value.setPartString(partString);
				value.setPropertyName(propertyName);
				value.setParamType(VALUE_TYPE_DATA_PROPERTY.equals(comboValue.getText())
						? IParamValue.IParamType.DATA_PART : IParamValue.IParamType.WIDGET);

				((SimpleParameter) serviceParameter).setValue(value);
			}
		}
	};

	/**
	 * Each keystroke replaces the value with a new STRING-typed StringParamValue holding the
	 * widget's text.
	 */
	private final ModifyListener textModifyListener = new ModifyListener()
	{

		public void modifyText(final ModifyEvent e)
		{
			if (serviceParameter instanceof SimpleParameter)
			{
				StringParamValue value = new StringParamValue();
				if (e.widget instanceof Text)
				{
					value.setString(((Text) e.widget).getText());
				}
				else if (e.widget instanceof Combo)
				{
					value.setString(((Combo) e.widget).getText());
				}

				value.setParamType(IParamValue.IParamType.STRING);
				((SimpleParameter) serviceParameter).setValue(value);
			}

		}

	};

	/**
	 * Stores the enumeration value mapped from the selected display key, typed ENUM, and not the
	 * key itself.
	 */
	private final ModifyListener enumModifyListener = new ModifyListener()
	{

		public void modifyText(final ModifyEvent e)
		{
			if (serviceParameter instanceof SimpleParameter)
			{
				StringParamValue value = new StringParamValue();
				if (e.widget instanceof Text)
				{
					value.setString(((Text) e.widget).getText());
				}
				else if (e.widget instanceof Combo)
				{
					String text = ((Combo) e.widget).getText();
					String string = currentEnumeration.get(text);
					value.setString(string);
				}

				value.setParamType(IParamValue.IParamType.ENUM);
				((SimpleParameter) serviceParameter).setValue(value);
			}

		}

	};

	/**
	 * Unchecks the item and all of its descendants, depth first.
	 */
	private void clearSelection(final TreeItem item)
	{
		item.setChecked(false);
		TreeItem[] items = item.getItems();
		if ((items != null) && (items.length != 0))
		{
			for (TreeItem child_item : items)
			{
				clearSelection(child_item);
			}
		}
	}

	/**
	 * Acts only on check-box clicks. It unchecks the whole tree and then checks the clicked item,
	 * so at most one item stays checked. The path is built by walking up the parents while their
	 * data is a D_Property, and stops at the first ancestor whose data is not. The names are then
	 * reversed into root-first order. For example, checking "street" under "address" collects
	 * [street, address] and stores [address, street] with the property name "street".
	 */
	private final SelectionListener treeSelectionListener = new SelectionAdapter()
	{
		@Override
		public void widgetSelected(final SelectionEvent e)
		{
			if (e.detail == SWT.CHECK)
			{
				TreeItem items[] = propertyNameTree.getItems();
				for (TreeItem item : items)
				{
					clearSelection(item);
				}

				TreeItem target = null;
				if (e.item instanceof TreeItem)
				{
					target = (TreeItem) e.item;
				}
				else
				{
					return;
				}

				target.setChecked(true);
				if (target.getChecked())
				{
					propertyNamePath.clear();
					while (target != null)
					{
						Object data = target.getData();
						if (data instanceof D_Property)
						{
							D_Property property = (D_Property) data;
							String alias = property.getName();
							propertyNamePath.add(alias);
							target = target.getParentItem();
						}
						else
						{
							break;
						}
					}

					Collections.reverse(propertyNamePath);
				}
				else
				{
					propertyNamePath.clear();
				}

				if (serviceParameter instanceof SimpleParameter)
				{
					IParamValue ivalue = ((SimpleParameter) serviceParameter).getValue();

					UIMLParamValue value = null;
					if (ivalue instanceof UIMLParamValue)
					{
						value = (UIMLParamValue) ivalue;
					}
					else
					{
						value = new UIMLParamValue();
					}

					value.setPartId(partId);
					value.setPartString(partString);
					value.setParamType(IParamValue.IParamType.DATA_PART);

					int size = propertyNamePath.size();
					String propertyName = "";
					if (size > 0)
					{
						// The checked leaf is the last path element and becomes the property name.
						// An empty path gives an empty name.
						propertyName = propertyNamePath.get(size - 1);
					}
					value.setPropertyName(propertyName);

					value.setPropertyPath(propertyNamePath);

					((SimpleParameter) serviceParameter).setValue(value);
				}
			}
		}
	};

}
