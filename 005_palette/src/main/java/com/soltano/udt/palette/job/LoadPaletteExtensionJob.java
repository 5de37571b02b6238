/*
 * Reads one palette extension's configuration and adds its tabs, drawers and creation entries to a
 * UDTPaletteRoot. run walks the tab, category and item nesting. It reuses a tab found by id and a
 * drawer found by label, so matching contributions add to the same tab or drawer. Each item's
 * icons and template are resolved against the root of the contributing bundle by resolvePath. The
 * item's content children register editor and property-bar classes on both the entry and the root.
 * Icon descriptors are cached in the plug-in image registry, keyed by URL.
 */
package com.soltano.udt.palette.job;

import com.soltano.udt.palette.Activator;
import com.soltano.udt.palette.PaletteTab;
import com.soltano.udt.palette.UDTPaletteRoot;
import com.soltano.udt.palette.factory.UIMLCreationFactory;
import com.soltano.udt.palette.tool.PartCreationEntry;

import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.gef.palette.PaletteDrawer;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.osgi.framework.Bundle;

public class LoadPaletteExtensionJob implements IRunnableWithProgress {
	private UDTPaletteRoot root = null;
	private IExtension extension = null;
	private IConfigurationElement element = null;
	/**
	 * extension supplies the contributing bundle for path resolution; element is the node whose
	 * "tab" children are read.
	 */
	public LoadPaletteExtensionJob(UDTPaletteRoot root, IExtension extension, IConfigurationElement element) {
		this.root = root;
		this.extension = extension;
		this.element = element;
	}
	@Override
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		IConfigurationElement tabElements[] = element.getChildren("tab");
		for (int j = 0; j < tabElements.length; j++) {
			IConfigurationElement tabElement = tabElements[j];
			String tabId = tabElement.getAttribute("id");
			String tabLabel = tabElement.getAttribute("label");
			// When the tab already exists, this element's label is ignored and its categories are
			// added to that tab.
			PaletteTab tab = root.getTab(tabId);
			if (tab == null) {
				tab = new PaletteTab(tabLabel, root);
				tab.setId(tabId);
				root.addTab(tab);
			}
			IConfigurationElement categoryElements[] = tabElement.getChildren("category");
			for (int k = 0; k < categoryElements.length; k++) {
				IConfigurationElement categoryElement = categoryElements[k];
				String categoryLabel = categoryElement.getAttribute("label");
				// Boolean.parseBoolean gives false for a missing attribute, so a category is
				// hidden unless it says visible="true".
				boolean visible = Boolean.parseBoolean(categoryElement.getAttribute("visible"));
				PaletteDrawer drawer = (PaletteDrawer)tab.get(categoryLabel);
				// Visibility and type are set only when the drawer is created; a later
				// contribution to the same label cannot change them.
				if (drawer == null) {
					drawer = new PaletteDrawer(categoryLabel);
					drawer.setVisible(visible);
					tab.add(drawer);
					if (!visible) {
						drawer.setType("palette type invisible");
					}
				}
				IConfigurationElement itemElements[] = categoryElement.getChildren("item");
				for (int i = 0; i < itemElements.length; i++) {
					IConfigurationElement itemElement = itemElements[i];
					String itemId = itemElement.getAttribute("id");
					String label = itemElement.getAttribute("label");
					String partClass = itemElement.getAttribute("class");
					String template = itemElement.getAttribute("template");
					String type = itemElement.getAttribute("type");
					String largeIcon = itemElement.getAttribute("large-icon");
					String smallIcon = itemElement.getAttribute("small-icon");
					// Reuses the category's variable; an item without visible="true" is hidden.
					visible = Boolean.parseBoolean(itemElement.getAttribute("visible"));
					ImageDescriptor largeIconDesc = getImageFile(largeIcon);
					ImageDescriptor smallIconDesc = getImageFile(smallIcon);
					CreationFactory factory = getCreationFactory(template,label);
					PartCreationEntry entry = new PartCreationEntry(
							label,
							"",
							factory,
							smallIconDesc,
							largeIconDesc);
					entry.setIdentifier(itemId);
					entry.setPartClass(partClass);
					entry.setEditPartType(type);
					entry.setVisible(visible);
					if (!visible) {
						entry.setType("palette type invisible");
					}
					// Content children are attached before the entry is registered and added to
					// the drawer.
					createContents(entry, itemElement);
					root.registerItem(entry);
					drawer.add(entry);
				}
			}
		}
	}
	
	private void createContents(PartCreationEntry entry, IConfigurationElement element) {
		IConfigurationElement contentElements[] = element.getChildren("content");
		for (int i = 0; i < contentElements.length; i++) {
			createContent(entry, contentElements[i]);
		}
	}
	
	private void createContent(PartCreationEntry entry, IConfigurationElement element) {
		String translator = element.getAttribute("translator");
		String contentEditor = element.getAttribute("content-editor");
		String editorPrecedence = element.getAttribute("editor-precedence");
		String contentLabel = element.getAttribute("label");
		String propertyBarTool = element
				.getAttribute("propertybar-tool");
		String contentCategoryId = element
				.getAttribute("content-category-id");
		Class<?> translatorClass = null;
		Class<?> contentEditorClass = null;
		Class<?> propertyBarToolClass = null;

		try {
			// Each class is found by instantiating the named executable extension and keeping its
			// class. A CoreException skips the rest of the block. For example, a failing
			// translator leaves all three classes null, so nothing is registered for this content.
			if (translator != null) {
				Object o = element.createExecutableExtension("translator");
				translatorClass = o.getClass();
			}
			if (contentEditor != null) {
				Object o = element
						.createExecutableExtension("content-editor");
				contentEditorClass = o.getClass();
			}
			if (propertyBarTool != null) {
				Object o = element.createExecutableExtension("propertybar-tool");
				propertyBarToolClass = o.getClass();
			}
		} catch (CoreException e) {
			Activator.getDefault().getLog().log(e.getStatus());
		}
		// translatorClass may still be null here if no translator was named.
		if (contentEditorClass != null) {
			root.addContentEditor(contentEditorClass);
			entry.addContentEditor(contentLabel, translatorClass,
					contentEditorClass, editorPrecedence);
		}
		// A property-bar item needs both a tool class and a category id; with either missing it is
		// skipped.
		if (propertyBarToolClass != null && contentCategoryId != null) {
			root.addPropertyBarItem(contentCategoryId, propertyBarToolClass,
					contentLabel);
			entry.addPropertyBarItem(propertyBarToolClass, translatorClass,
					contentLabel);
		}
	}
	
	private CreationFactory getCreationFactory(String path, String defaultLabel) {
		URL url = resolvePath(path);
		return new UIMLCreationFactory(url, defaultLabel);
	}
	
	private ImageDescriptor getImageFile(String path) {
		URL url = resolvePath(path);
		// resolvePath returns null when the URL could not be built.
		if (url == null) {
			return null;
		}
		String key = url.toString();
		ImageRegistry store = Activator.getDefault().getImageRegistry();
		// Keyed by the full URL string, so items that point at the same icon file share one
		// descriptor.
		ImageDescriptor result = store.getDescriptor(key);
		if (result == null) {
			result = ImageDescriptor.createFromURL(url);
			store.put(url.toString(), result);
		}
		return result;
	}

	// Resolves a path relative to the root of the contributing bundle
	private URL resolvePath(String path) {
		URL result = null;
		try {
			URL resolvedURL = null;
			// The bundle is looked up by the contributor's name, and getEntry("/") gives its root.
			Bundle bundle = Platform.getBundle(extension.getContributor().getName());
			resolvedURL = bundle.getEntry("/");
			// Resolves path against the bundle root, so "icons/a.gif" becomes the root URL
			// followed by icons/a.gif. On MalformedURLException, result stays null.
			result = new URL(resolvedURL, path);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return result;
	}
}
