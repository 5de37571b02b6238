/*
 * Loads, through each listed bundle, every class name declared in that bundle's own extensions,
 * and checks that the bundles are past the installed state. load walks a configuration element and
 * its children recursively and picks attribute values shaped like a qualified class name. It loads
 * each one with the declaring bundle's loader and touches its methods and fields so that link
 * errors surface. Failures are collected rather than thrown, so one run reports all of them.
 */
package com.soltano.udt.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.junit.Test;
import org.osgi.framework.Bundle;

/**
 * The bundles resolve, and every class their plugin.xml names loads through the declaring bundle.
 */
public class PluginDeclarationsTest {

    /**
     * Symbolic names of the bundles checked; both tests iterate this list.
     */
    private static final List<String> BUNDLES = Arrays.asList("com.soltano.udt", "com.soltano.udt.palette",
        "com.soltano.udt.palette.generic", "com.soltano.udt.behavior.wizard", "com.soltano.udt.customization.html",
        "com.soltano.udt.customization.jsp.google.maps", "com.soltano.udt.services", "com.soltano.udt.ui.uimlview",
        "com.soltano.dom", "com.soltano.core", "com.soltano.rapid", "com.soltano.renderer", "com.soltano.ui.dialog",
        "com.soltano.licencing", "com.soltano.library");

    @Test
    public void everyBundleResolves() {
        List<String> unresolved = new ArrayList<String>();
        for (String name : BUNDLES) {
            Bundle bundle = Platform.getBundle(name);
            // A missing bundle, or one still only INSTALLED, has not resolved; each such name is
            // collected so the assertion lists them all.
            if (bundle == null || bundle.getState() == Bundle.INSTALLED) {
                unresolved.add(name);
            }
        }
        assertEquals(new ArrayList<String>(), unresolved);
    }

    @Test
    public void everyDeclaredClassLoads() {
        IExtensionRegistry registry = Platform.getExtensionRegistry();
        List<String> failed = new ArrayList<String>();
        int loaded = 0;
        for (String name : BUNDLES) {
            for (IExtension extension : registry.getExtensions(name)) {
                for (IConfigurationElement element : extension.getConfigurationElements()) {
                    // Extensions are looked up by the contributing bundle's name, so each class is
                    // loaded through the bundle that declares it.
                    loaded += load(Platform.getBundle(name), element, failed);
                }
            }
        }
        assertEquals(new ArrayList<String>(), failed);
        // Without this floor the test would also pass if the name pattern matched no attribute at
        // all.
        assertTrue("classes named: " + loaded, loaded > 300);
    }

    /** Loads the classes the element and its children name (ids and categories are no classes). */
    private int load(Bundle bundle, IConfigurationElement element, List<String> failed) {
        int count = 0;
        for (String attribute : element.getAttributeNames()) {
            // Text from the first colon on is dropped, so 'a.b.Type:arg' loads a.b.Type; a value
            // without a colon is kept whole.
            String value = element.getAttribute(attribute).split(":")[0];
            // Attributes whose names end in 'id' in any case, and 'category', are skipped even
            // when dotted. The rest must be lower-case package segments followed by a capitalised
            // simple name: 'com.soltano.udt.Activator' matches, while 'Activator' and
            // 'com.soltano.udt' do not.
            if (!attribute.toLowerCase().endsWith("id") && !attribute.equals("category")
                && value.matches("([a-z]\\w*\\.)+[A-Z]\\w*")) {
                try {
                    Class<?> type = bundle.loadClass(value);
                    // Listing declared methods and fields resolves the types in their signatures,
                    // so a class that loads but refers to a type it cannot link fails here with a
                    // LinkageError.
                    type.getDeclaredMethods();
                    type.getDeclaredFields();
                    count++;
                } catch (ClassNotFoundException | LinkageError e) {
                    failed.add(bundle.getSymbolicName() + ": " + value + " (" + e + ")");
                }
            }
        }
        for (IConfigurationElement child : element.getChildren()) {
            // Child elements are checked the same way, and their counts are added to this
            // element's count.
            count += load(bundle, child, failed);
        }
        return count;
    }
}
