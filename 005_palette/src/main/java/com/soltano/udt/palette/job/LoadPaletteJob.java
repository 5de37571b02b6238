package com.soltano.udt.palette.job;

import com.soltano.udt.palette.Activator;
import com.soltano.udt.palette.PaletteTab;
import com.soltano.udt.palette.UDTPaletteRoot;
import com.soltano.udt.palette.content.line.IPathApproximator;
import com.soltano.udt.palette.dnd.PaletteTransferDropTargetListener;
import com.soltano.udt.palette.domain.IConstraintConverter;
import com.soltano.udt.palette.domain.IDataValidator;
import com.soltano.udt.palette.domain.IEdgeReconciler;
import com.soltano.udt.palette.factory.QuickConnectFactory;
import com.soltano.udt.palette.factory.UIMLCreationFactory;
import com.soltano.udt.palette.qconnect.IQuickConnectWizardPage;
import com.soltano.udt.palette.qconnect.QuickConnectManifest;
import com.soltano.udt.palette.tool.EdgeCreationEntry;
import com.soltano.udt.palette.tool.LineToolEntry;
import com.soltano.udt.palette.tool.PartCreationEntry;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.gef.palette.CombinedTemplateCreationEntry;
import org.eclipse.gef.palette.MarqueeToolEntry;
import org.eclipse.gef.palette.PaletteDrawer;
import org.eclipse.gef.palette.PaletteGroup;
import org.eclipse.gef.palette.SelectionToolEntry;
import org.eclipse.gef.palette.ToolEntry;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.gef.tools.MarqueeSelectionTool;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;

/**
 * Builds a UDTPaletteRoot from one palette extension when run as a runnable with progress. The
 * monitor is never consulted, so the job can't be cancelled or report progress. Call getResult
 * only after run has returned.
 */
public class LoadPaletteJob implements IRunnableWithProgress {

	private UDTPaletteRoot root = null;
	private IExtension extension = null;
	private IConfigurationElement element = null;

	/**
	 * Default constructor.
	 * @param extension The extension to take model data from.
	 * @param element The configuration element associated with the extension.
	 */
	public LoadPaletteJob(IExtension extension, IConfigurationElement element) {
		this.extension = extension;
		this.element = element;
	}

	/**
	 * Returns the constructed palette root.
	 * @return The palette root.
	 */
	public UDTPaletteRoot getResult() {
		return root;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor)
	 */
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		// The field must be assigned before any helper runs. getCreationEntry, getLineTool,
		// getQuickConnectEntry, createContent, createAction and createConverter write to this
		// field rather than to a parameter.
		root = new UDTPaletteRoot();
		
		createTools(root);
		// Tabs come after the tool group so the group is the root's first child. Tabs and
		// categories must exist before parseRoot and the default entry are added.
		createTabs(root, element);
		createConverters(root, element);
		createReconciler(root, element);
		createCategories(root, element);
		parseRoot(root, element);
		createDefaultEntry(root);
		createStylesheet(root, element);
		
		// createTabs always adds the composites tab first, then each contributed tab in
		// declaration order. Index 1 therefore names the tab that follows the composites tab.
		root.showTab(1);
	}

	/**
	 * Creates the categories for the root.
	 * @param root The root.
	 * @param element The configuration element associated with the contributed extension.
	 */
	private void createCategories(UDTPaletteRoot root, IConfigurationElement element) {
		IConfigurationElement[] children = null;
		// Only the first content-categories element is read; any further ones are ignored.
		IConfigurationElement[] contentCategories = element.getChildren("content-categories");
		if(contentCategories != null && contentCategories.length >= 1) {
			children = contentCategories[0].getChildren();
			for(IConfigurationElement c : children) {
				// Each child becomes one category keyed by its id attribute. A missing id or name
				// is passed on as null.
				root.addCategory(c.getAttribute("id"), c.getAttribute("name"));
			}
		}
	}

	/**
	 * Creates a default fall-through entry for the root.
	 * @param root The root.
	 */
	private void createDefaultEntry(UDTPaletteRoot root) {
		// Fall-through entry for part classes that match no contributed item. Its factory has a
		// null template URL.
		String defaultString = "Unrecognized"; 
		UIMLCreationFactory factory = new UIMLCreationFactory(null, defaultString);
		PartCreationEntry defaultEntry = new PartCreationEntry("Unrecognized Widget", "An Unrecognized Widget Class", factory, null, null);
		defaultEntry.setIdentifier(defaultString);
		defaultEntry.setPartClass(defaultString);
		defaultEntry.setEditPartType("nonvisual");
		// Hidden from the palette but still registered, so lookups can resolve to it.
		defaultEntry.setVisible(false);
		defaultEntry.setType("palette type invisible");
		root.registerItem(defaultEntry);
		// Registered first so the default creation is also a known item.
		root.setDefaultCreation(defaultEntry);
	}

	/**
	 * Creates tools entries.
	 * @param root The root.
	 */
	private void createTools(UDTPaletteRoot root) {
		PaletteGroup toolGroup = new PaletteGroup("tools drawer");
		SelectionToolEntry selectionEntry = new SelectionToolEntry();
		MarqueeToolEntry marqueeEntry = new MarqueeToolEntry();
		// The marquee selects both nodes and connections, not nodes alone.
		marqueeEntry.setToolProperty(MarqueeSelectionTool.PROPERTY_MARQUEE_BEHAVIOR, MarqueeSelectionTool.BEHAVIOR_NODES_AND_CONNECTIONS);
		selectionEntry.setDescription("Selection Tool to Select Widgets");
		toolGroup.add(selectionEntry);
		toolGroup.add(marqueeEntry);
		root.add(toolGroup);
		// The selection tool is the entry that is active when nothing else is chosen.
		root.setDefaultEntry(selectionEntry);
	}

	/**
	 * Creates the composites tab and drawer.
	 * @param root The root.
	 * @param element The configuration element associated with the contributed extension.
	 */
	private void createCompositesTab(UDTPaletteRoot root, IConfigurationElement element) {
		PaletteDrawer composites = new PaletteDrawer("Composite Widgets");
		PaletteTab composite = new PaletteTab("Composite Widgets", root);
		composite.setId("composites tab");
		composites.setId("composites drawer");
		// The tab is added before the drawer is placed in it. The root also keeps a direct
		// reference to the drawer.
		root.addTab(composite);
		composite.add(composites);
		root.setCompositesDrawer(composites);
	}

	/**
	 * Creates the abstract shared palette tabs.
	 * @param root The root.
	 * @param element The configuration element associated with the contributed extension.
	 */
	private void createTabs(UDTPaletteRoot root, IConfigurationElement element) {
		PaletteTab tab;
		// The composites tab is always added ahead of the contributed tabs; run depends on this
		// order.
		createCompositesTab(root, element);
		IConfigurationElement[] tabElements = element.getChildren("tab");
		for(int i = 0; i < tabElements.length; i ++) {
			tab = createTab(root, tabElements[i]);
			root.addTab(tab);
		}
	}

	/**
	 * Creates an abstract shared palette tab.
	 * @param root The root.
	 * @param element The configuration element associated with the contributed extension.
	 */
	private PaletteTab createTab(UDTPaletteRoot root, IConfigurationElement element) {
		String label = element.getAttribute("label");
		String id = element.getAttribute("id");
		PaletteTab result = new PaletteTab(label, root);
		result.setId(id);
		createDrawers(result, element);
		return result;
	}

	/**
	 * Creates drawers.
	 * @param tab The tab.
	 * @param element The configuration element associated with the contributed extension.
	 */
	private void createDrawers(PaletteTab tab, IConfigurationElement element) {
		PaletteDrawer drawer;
		IConfigurationElement[] categories = element.getChildren("category");
		for(int i = 0; i < categories.length; i ++) {
			drawer = createDrawer(categories[i]);
			if(drawer != null) {
				tab.add(drawer);
			}
		}
	}

	/**
	 * Creates an isolated drawer.
	 * @param element The configuration element of the contributed extension.
	 */
	private PaletteDrawer createDrawer(IConfigurationElement element) {
		PaletteDrawer result;
		String label = element.getAttribute("label");
		// Boolean.parseBoolean returns false for a missing or non-"true" value, so a drawer is
		// invisible unless visible="true".
		boolean visible = Boolean.parseBoolean(element.getAttribute("visible"));
		result = new PaletteDrawer(label);
		result.setVisible(visible);
		if(!visible) {
			result.setType("palette type invisible");
		}
		ToolEntry tempEntry;
		// Every child becomes an entry, whatever its element name.
		IConfigurationElement[] entries = element.getChildren();
		for(int i = 0; i < entries.length; i++) {
			tempEntry = createEntry(entries[i]);
			result.add(tempEntry);
		}
		return result;
	}

	/**
	 * Creates an abstract palette entry.
	 * @param element The configuration element associated with the contributed extension.
	 */
	private ToolEntry createEntry(IConfigurationElement element) {
		ToolEntry result = null;
		String elementName = element.getName();
		// Only "line-tool" and "item" are recognised by name. Any other element name is built as a
		// quick connect entry.
		if(elementName.equals("line-tool")) {
			result = getLineTool(element);
		} else if(elementName.equals("item")) {
			result = getCreationEntry(element);
		} else {
			result = getQuickConnectEntry(element);
		}
		return result;
	}

	/**
	 * Returns a PartCreationEntry.
	 * @param element The configuration element associated with the contributed extension.
	 */
	private PartCreationEntry getCreationEntry(IConfigurationElement element) {
		String label, tooltipText, smallIconLoc, largeIconLoc, template, 
			id, partClass, visibleString, partType;
		PartCreationEntry result = null;
		label = element.getAttribute("label");
		tooltipText = element.getAttribute("tooltiptext");
		smallIconLoc = element.getAttribute("small-icon");
		largeIconLoc = element.getAttribute("large-icon");
		template = element.getAttribute("template");
		id = element.getAttribute("id");
		partClass = element.getAttribute("class");
		partType = element.getAttribute("type");
		visibleString = element.getAttribute("visible");
		ImageDescriptor largeIcon = this.getImageFile(largeIconLoc);
		ImageDescriptor smallIcon = this.getImageFile(smallIconLoc);
		CreationFactory entryFactory = getCreationFactory(template, label);
		// As with drawers, an item is visible only when visible="true".
		boolean visible = Boolean.parseBoolean(visibleString);
		// The type attribute is required. "edge" yields an EdgeCreationEntry; any other value
		// yields a plain PartCreationEntry. The value is also stored as the edit part type.
		if(partType.equals("edge")) {
			result = new EdgeCreationEntry(label, tooltipText, entryFactory, smallIcon, largeIcon);
		} else {
			result = new PartCreationEntry(label, tooltipText, entryFactory, smallIcon, largeIcon);
		}
		result.setIdentifier(id);
		result.setPartClass(partClass);
		result.setEditPartType(partType);
		result.setVisible(visible);
		if(!visible) {
			result.setType("palette type invisible");
		}
		// These run after the part class is set, because createContent and createAction key root
		// registrations by entry.getPartClass().
		createContents(result, element);
		createActions(result, element);
		createExclusions(result, element);
		createInclusions(result, element);
		createPolicies(result, element);
		root.registerItem(result);
		return result;
	}

	/**
	 * Creates the LineToolEntry.
	 * @param element The configuration element associated with the contributed extension.
	 */
	private LineToolEntry getLineTool(IConfigurationElement element) {
		String pathApproximatorClass, label, tooltipText, smallIconLoc, largeIconLoc, 
			edgeFactoryFileLoc, pointFactoryFileLoc, entryLabel, pointEntryLabel, qualifiedEdgeClass;
		LineToolEntry result = null;
		pathApproximatorClass = element.getAttribute("path-approximator");
		label = element.getAttribute("label");
		tooltipText = element.getAttribute("tooltiptext");
		smallIconLoc = element.getAttribute("small-icon");
		largeIconLoc = element.getAttribute("large-icon");
		edgeFactoryFileLoc = element.getAttribute("edge-template");
		pointFactoryFileLoc = element.getAttribute("point-template");
		entryLabel = element.getAttribute("edge-label");
		pointEntryLabel = element.getAttribute("point-label");
		qualifiedEdgeClass = element.getAttribute("edge-class");
		ImageDescriptor largeIcon = this.getImageFile(largeIconLoc);
		ImageDescriptor smallIcon = this.getImageFile(smallIconLoc);
		IPathApproximator approximator = null;
		CreationFactory edgeFactory = getCreationFactory(edgeFactoryFileLoc, entryLabel);
		CreationFactory pointFactory = getCreationFactory(pointFactoryFileLoc, pointEntryLabel);
		// The attribute is read only to test that it is present. createExecutableExtension then
		// instantiates the named class.
		if(pathApproximatorClass != null) {
			try {
				approximator = (IPathApproximator)element.createExecutableExtension("path-approximator");
			} catch (CoreException e) {
				// If instantiation fails, the entry is still built, but no approximator is
				// registered.
				e.printStackTrace();
			}
		}
		result = new LineToolEntry(label, tooltipText, smallIcon, largeIcon);
		result.setToolProperty("edge factory", edgeFactory);
		result.setToolProperty("point factory", pointFactory);
		if(approximator != null) {
			// The approximator is keyed by edge-class, which may be null if that attribute is
			// absent.
			root.addPathApproximator(qualifiedEdgeClass, approximator);
		}
		return result;
	}

	/**
	 * Returns a CombinedTemplateEntry.
	 * @param element The configuration element associated with the contributed extension.
	 */
	private ToolEntry getQuickConnectEntry(IConfigurationElement element) {
		String id, tooltipText, smallIconLoc, largeIconLoc, qualifiedClass, templateLoc;
		CombinedTemplateCreationEntry result = null;
		id = element.getAttribute("id");
		tooltipText = element.getAttribute("tooltiptext");
		smallIconLoc = element.getAttribute("small-icon");
		largeIconLoc = element.getAttribute("large-icon");
		templateLoc = element.getAttribute("template");
		qualifiedClass = element.getAttribute("part-class");
		ImageDescriptor largeIcon = this.getImageFile(largeIconLoc);
		ImageDescriptor smallIcon = this.getImageFile(smallIconLoc);
		QuickConnectManifest manifest = new QuickConnectManifest();
		// getScriptFile always returns null, so the manifest is given a null script template.
		IFile template = getScriptFile(templateLoc);
		manifest.setName(id);
		manifest.setScriptTemplate(template);
		IConfigurationElement[] pageElements = element.getChildren("quick-connect-page");
		for(int i = 0; i < pageElements.length; i++) {
			addPage(pageElements[i], manifest);
		}
		QuickConnectFactory factory = new QuickConnectFactory(manifest);
		// The id serves as the entry's label, and the manifest as its template.
		result = new CombinedTemplateCreationEntry(id, tooltipText, manifest, factory, smallIcon, largeIcon);
		// The manifest is registered under part-class, separately from the entry it backs.
		root.addQuickConnectManifest(qualifiedClass, manifest);
		return result;
	}

	/**
	 * Adds a wizard page class to the quick connect manifest.
	 * @param element The configuration element describing the page.
	 * @param manifest The manifest.
	 */
	private void addPage(IConfigurationElement element, QuickConnectManifest manifest) {
		IQuickConnectWizardPage page;
		try {
			// A page is instantiated only to obtain its class; the manifest stores classes, not
			// instances.
			page = (IQuickConnectWizardPage)element.createExecutableExtension("class");
			manifest.addWizardPage(page.getClass());
		} catch (CoreException e) {
			// A page that fails to load is skipped, and the remaining pages are still added.
			e.printStackTrace();
		}
	}

	/**
	 * Given a qualified class name, return a Class instance.
	 */
	@SuppressWarnings("unchecked")
	private Class<? extends IQuickConnectWizardPage> getClassFor(String qualifiedClass) {
		Class result = null;
		try {
			result = Class.forName(qualifiedClass);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Script templates are not resolved; always returns null.
	 * @param templateLoc The template location.
	 */
	private IFile getScriptFile(String templateLoc) {
		return null;
	}

	/**
	 * Creates the contents for the entry.
	 * @param entry The PartCreationEntry.
	 * @param element The configuration element associated with the contributed extension.
	 */
	private void createContents(PartCreationEntry entry, IConfigurationElement element) {
		IConfigurationElement[] content;
		content = element.getChildren("content");
		for(int i = 0; i < content.length; i++) {
			createContent(entry, content[i]);
		}
	}

	/**
	 * Creates model content.
	 * @param entry The PartCreationEntry.
	 * @param element The configuration element associated with the contributed extension.
	 */
	private void createContent(PartCreationEntry entry, IConfigurationElement element) {
		String translatorClass, editorClass, precedence, editPolicyClass, 
			directEditorClass, propertyBarClass, propertyBarLabel, categoryId;
		translatorClass = element.getAttribute("translator");
		editorClass = element.getAttribute("content-editor");
		precedence = element.getAttribute("editor-precedence");
		editPolicyClass = element.getAttribute("edit-policy");
		directEditorClass = element.getAttribute("direct-editor");
		propertyBarClass = element.getAttribute("propertybar-tool");
		propertyBarLabel = element.getAttribute("label");
		categoryId = element.getAttribute("content-category-id");
		Class translator = null;
		Class editor = null;
		Class editPolicy = null;
		Class directEditor = null;
		Class propertyBarTool = null;
		// All five classes are created in this order inside one try. A CoreException leaves that
		// class and every later one null. For example, a failing edit-policy leaves edit-policy,
		// direct-editor and propertybar-tool null, but keeps translator and content-editor.
		try {
			if(translatorClass != null) {
				// Each extension is instantiated only to record its class.
				translator = element.createExecutableExtension("translator").getClass();
			}
			if(editorClass != null) {
				editor = element.createExecutableExtension("content-editor").getClass();
			}
			if(editPolicyClass != null) {
				editPolicy = element.createExecutableExtension("edit-policy").getClass();
			}
			if(directEditorClass != null) {
				directEditor = element.createExecutableExtension("direct-editor").getClass();
			}
			if(propertyBarClass != null) {
				propertyBarTool = element.createExecutableExtension("propertybar-tool").getClass();
			}
		} catch (CoreException e) {
			Activator.getDefault().getLog().log(e.getStatus());
		}
		if(editor != null) {
			root.addContentEditor(editor);
			// The translator may be null here if it was absent or failed to load.
			entry.addContentEditor(propertyBarLabel, translator, editor, precedence);
		}
		// A direct editor is registered only together with an edit policy.
		if(directEditor != null && editPolicy != null) {
			root.addDirectEditor(entry.getPartClass(), directEditor);
			entry.addDirectEditorTranslator(directEditor, translator, editPolicy);
		}
		// A property bar tool is registered only if a content-category-id names the category it
		// belongs to.
		if(propertyBarTool != null && categoryId != null) {
			root.addPropertyBarItem(categoryId, propertyBarTool, propertyBarLabel);
			entry.addPropertyBarItem(propertyBarTool, translator, propertyBarLabel);
		}
	}

	/**
	 * Creates edit policies.
	 * @param entry The PartCreationEntry.
	 * @param element The configuration element associated with the contributed extension.
	 */
	private void createPolicies(PartCreationEntry entry, IConfigurationElement element) {
		IConfigurationElement[] policyElements;
		policyElements = element.getChildren("policy");
		for(int i = 0; i < policyElements.length; i++) {
			createPolicy(entry, policyElements[i]);
		}
	}

	/**
	 * Creates an edit policy.
	 * @param entry The PartCreationEntry.
	 * @param element The configuration element associated with the contributed extension.
	 */
	private void createPolicy(PartCreationEntry entry, IConfigurationElement element) {
		String editPolicyClass = element.getAttribute("implementation");
		Class implementationClass = null;
		try {
			if(editPolicyClass != null) {
				// The instance is created only for its class; each policy element is handled
				// independently.
				implementationClass = element.createExecutableExtension("implementation").getClass();
				entry.addEditPolicy(implementationClass);
			}
		} catch(CoreException e) {
			Activator.getDefault().getLog().log(e.getStatus());
		}
	}

	/**
	 * Creates palette actions.
	 * @param entry The PartCreationEntry.
	 * @param element The configuration element associated with the contributed extension.
	 */
	private void createActions(PartCreationEntry entry, IConfigurationElement element) {
		IConfigurationElement[] actions;
		actions = element.getChildren("action");
		for(int i = 0; i < actions.length; i++) {
			createAction(entry, actions[i]);
		}
	}

	/**
	 * Creates an action.
	 * @param entry The PartCreationEntry.
	 * @param element The configuration element associated with the contributed extension.
	 */
	private void createAction(PartCreationEntry entry, IConfigurationElement element) {
		String actionClassName;
		Class actionClass = null;
		actionClassName = element.getAttribute("action-class");
		if(actionClassName != null) {
			try {
				actionClass = element.createExecutableExtension("action-class").getClass();
			} catch (CoreException e) {
				e.printStackTrace();
			}
		}
		if(actionClass != null) {
			// Actions are registered on the root under the entry's part class, not on the entry
			// itself.
			root.addPaletteAction(entry.getPartClass(), actionClass);
		}
	}

	/**
	 * Creates exclusion rules.
	 * @param entry The PartCreationEntry.
	 * @param element The configuration element associated with the contributed extension.
	 */
	private void createExclusions(PartCreationEntry entry, IConfigurationElement element) {
		IConfigurationElement[] exclusions;
		exclusions = element.getChildren("exclude");
		for(int i = 0; i < exclusions.length; i++) {
			createExclusion(entry, exclusions[i]);
		}
	}

	/**
	 * Creates an exclusion rule.
	 * @param entry The PartCreationEntry.
	 * @param element The configuration element associated with the contributed extension.
	 */
	private void createExclusion(PartCreationEntry entry, IConfigurationElement element) {
		IConfigurationElement[] children;
		children = element.getChildren("child");
		String discriminator, value, maxString;
		for(int i = 0; i < children.length; i++) {
			discriminator = children[i].getAttribute("discriminator");
			value = children[i].getAttribute("value");
			maxString = children[i].getAttribute("max");
			// The discriminator attribute is required. Values other than "part-class" and
			// "item-type" are ignored.
			if(discriminator.equals("part-class")) {
				Integer max = null;
				if(maxString != null) {
					// max must be a decimal integer. Integer.parseInt throws an unchecked
					// NumberFormatException otherwise, and nothing here catches it. A missing max
					// is passed as null.
					max = Integer.parseInt(maxString);
				}
				entry.addClassExclusion(value, max);
			} else if(discriminator.equals("item-type")) {
				Integer max = null;
				if(maxString != null) {
					max = Integer.parseInt(maxString);
				}
				entry.addTypeExclusion(value, max);
			} 
		}
	}

	/**
	 * Creates inclusion rules.
	 * @param entry The PartCreationEntry.
	 * @param element The configuration element associated with the contributed extension.
	 */
	private void createInclusions(PartCreationEntry entry, IConfigurationElement element) {
		IConfigurationElement[] inclusions;
		inclusions = element.getChildren("include");
		for(int i = 0; i < inclusions.length; i++) {
			createInclusion(entry, inclusions[i]);
		}
	}

	/**
	 * Creates an inclusion rule.
	 * @param entry The PartCreationEntry.
	 * @param element The configuration element associated with the contributed extension.
	 */
	private void createInclusion(PartCreationEntry entry, IConfigurationElement element) {
		IConfigurationElement[] children;
		children = element.getChildren("child");
		String discriminator, value, maxString;
		for(int i = 0; i < children.length; i++) {
			discriminator = children[i].getAttribute("discriminator");
			value = children[i].getAttribute("value");
			maxString = children[i].getAttribute("max");
			if(discriminator.equals("part-class")) {
				Integer max = null;
				if(maxString != null) {
					// Same parsing rule as for exclusions: decimal integer, or null when absent.
					max = Integer.parseInt(maxString);
				}
				entry.addClassInclusion(value, max);
			} else if(discriminator.equals("item-type")) {
				Integer max = null;
				if(maxString != null) {
					max = Integer.parseInt(maxString);
				}
				entry.addTypeInclusion(value, max);
			} 
		}
	}

	/**
	 * Creates the default and the type specific constraint converters.
	 * @param root The root.
	 * @param element The configuration element associated with the contributed extension. 
	 */
	private void createConverters(UDTPaletteRoot root, IConfigurationElement element) {
		// The default converter and the type-specific ones share one try. A failing
		// default-converter therefore also skips every "converters" element.
		try {
			root.setDefaultConstraintConverter((IConstraintConverter)element.createExecutableExtension("default-converter"));
			IConfigurationElement[] converters = element.getChildren("converters");
			for(int i = 0; i < converters.length; i ++) {
				createConverter(converters[i]);
			}
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates the type specific constraint converters.
	 * @param element The configuration element associated with the contributed extension. 
	 */
	private void createConverter(IConfigurationElement element) {
		IConfigurationElement[] children = element.getChildren();
		for(int i = 0; i < children.length; i ++) {
			IConfigurationElement one = children[i];
			String typeString = one.getAttribute("type");
			try {
				// Each child is handled on its own, so one failure skips only that converter. The
				// type attribute may be null.
				IConstraintConverter converter = (IConstraintConverter)one.createExecutableExtension("class");
				root.setConstraintConverter(typeString, converter);
			} catch (CoreException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Parses the root of the contributed extension.
	 * @param root The root.
	 * @param element The configuration element associated with the contributed extension. 
	 */
	private void parseRoot(UDTPaletteRoot root, IConfigurationElement element) {
		IConfigurationElement[] elements = element.getChildren("data-validators");
		// Validators are registered before drop listeners.
		for(int i = 0; i < elements.length; i ++) {
			parseValidators(root, elements[i]);
		}
		elements = element.getChildren("transfer-drop-listeners");
		for(int i = 0; i < elements.length; i ++) {
			parseTransferDropListeners(root, elements[i]);
		}
	}

	/**
	 * Parses the data validators
	 * @param root The root.
	 * @param element The configuration element associated with the contributed extension. 
	 */
	private void parseValidators(UDTPaletteRoot root, IConfigurationElement element) {
		IConfigurationElement[] types = element.getChildren("data-type");
		IConfigurationElement[] names = element.getChildren("property-name");
		for(int i = 0; i < types.length; i ++) {
			parseDataType(root, types[i]);
		}
		for(int k = 0; k < names.length; k ++) {
			parsePropertyName(root, names[k]);
		}
	}

	/**
	 * Parses the transfer drop listeners
	 * @param root The root.
	 * @param element The configuration element associated with the contributed extension. 
	 */
	private void parseTransferDropListeners(UDTPaletteRoot root, IConfigurationElement element) {
		IConfigurationElement[] children = element.getChildren("transfer-drop-listener");
		for(int i = 0; i < children.length; i ++) {
			// A listener that fails to instantiate is returned as null and passed to
			// addDropListener as such.
			PaletteTransferDropTargetListener listener = parseTransferDropListener(root, children[i]);
			root.addDropListener(listener);
		}
	}

	/**
	 * Parses a transfer drop listener
	 * @param root The root.
	 * @param element The configuration element associated with the contributed extension. 
	 */
	private PaletteTransferDropTargetListener parseTransferDropListener(UDTPaletteRoot root, IConfigurationElement element) {
		PaletteTransferDropTargetListener result = null;
		try {
			result = (PaletteTransferDropTargetListener)element.createExecutableExtension("class");
		} catch (CoreException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Parses the data types
	 * @param root The root.
	 * @param element The configuration element associated with the contributed extension. 
	 */
	private void parseDataType(UDTPaletteRoot root, IConfigurationElement element) {
		IConfigurationElement[] validators = element.getChildren("data-validator");
		String dataType = element.getAttribute("name");
		for(int i = 0; i < validators.length; i ++) {
			// A data-type validator is keyed by type only, with a null property name.
			// parsePropertyName does the reverse.
			root.addDataValidator(dataType, null, parseValidator(root, validators[i]));
		}
	}

	/**
	 * Parses the property names
	 * @param root The root.
	 * @param element The configuration element associated with the contributed extension. 
	 */
	private void parsePropertyName(UDTPaletteRoot root, IConfigurationElement element) {
		IConfigurationElement[] validators = element.getChildren("data-validator");
		String propertyName = element.getAttribute("name");
		for(int i = 0; i < validators.length; i ++) {
			root.addDataValidator(null, propertyName, parseValidator(root, validators[i]));
		}
	}
	
	/**
	 * Parses the validator
	 * @param root The root.
	 * @param element The configuration element associated with the contributed extension. 
	 */
	private IDataValidator parseValidator(UDTPaletteRoot root, IConfigurationElement element) {
		IDataValidator result = null;
		try {
			// Returns null when instantiation fails; the caller still registers the result.
			result = (IDataValidator)element.createExecutableExtension("class");
		} catch (CoreException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Creates an edge reconciler.
	 * @param root The root.
	 * @param element The configuration element associated with the contributed extension. 
	 */
	private void createReconciler(UDTPaletteRoot root, IConfigurationElement element) {
		try {
			// On failure the root's edge reconciler is simply left unset.
			root.setEdgeReconciler((IEdgeReconciler)element.createExecutableExtension("edge-reconciler"));
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}

    /**
     * Creates the stylesheet.
     * @param root The root.
     * @param element The configuration element associated with the contributed extension
     */
    private void createStylesheet(UDTPaletteRoot root, IConfigurationElement element) {
    	URL url = resolvePath(element.getAttribute("stylesheet"));
    	String sheetLoc = null;
		try {
			// FileLocator.toFileURL turns the bundle URL into a file: URL, extracting the resource
			// to disk when needed, so a java.io.File can point at it.
			if(url != null) {
				sheetLoc = FileLocator.toFileURL(url).getPath();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
        if(sheetLoc != null) {
            root.setDefaultStylesheet(new File(sheetLoc));
        }
    }

	/**
	 * Returns a CreationFactory given a file path and a label.
	 * @param path The path
	 * @param label The label
	 */
    private CreationFactory getCreationFactory(String path, String label) {
        URL url = resolvePath(path);
        return new UIMLCreationFactory(url, label);
    }

	/**
	 * Returns an ImageDescriptor from a cache or creates an new one.
	 * @param path The path to the image.
	 */
	private ImageDescriptor getImageFile(String path) {
		URL url = resolvePath(path);
		if(url == null) {
			return null;
		}
		// The registry key is the resolved URL string. The same path from the same bundle
		// therefore shares one descriptor.
		String urlString = url.toString();
        ImageRegistry registry = Activator.getDefault().getImageRegistry();
        ImageDescriptor descriptor = registry.getDescriptor(urlString);
        // The lookup must come first, because ImageRegistry.put throws IllegalArgumentException
        // for a key that is already present.
        if(descriptor == null) {
            descriptor = ImageDescriptor.createFromURL(url);
            registry.put(url.toString(), descriptor);
        }
 		return descriptor;
	}

	/**
	 * Resolves a path relative to the root of the contributing bundle.
	 * @param path The path.
	 */
	private URL resolvePath(String path) {
		URL result = null;
		URL prefix;
		try {
			// The contributor name is used as the bundle's symbolic name. Paths resolve against
			// that bundle's root entry, so "icons/a.gif" names the bundle's /icons/a.gif.
			prefix = Platform.getBundle(extension.getContributor().getName()).getEntry("/");
			result = new URL(prefix, path);
		} catch (MalformedURLException e) {
			// A malformed path yields a null URL; the callers go on to use it.
			e.printStackTrace();
		}
		return result;
	}
	
}
