/*
 * Replacement of the maker's core library (com.soltano.core), written from the project's callers:
 * the d-classes of a UIML vocabulary. The vocabulary of a base (e.g. Generic_1.3_Soltano_1.0) is the
 * UIML file "<base>.uiml" beside this class (resources of this bundle). Its
 * <peers><presentation base="..."> holds one <d-class id="<part class or listener name>"> per part
 * class and listener, with <d-property name type> children (constants as child <constant> elements),
 * <listener name> and <event> children. Each file is parsed once, with the DOM library's parser.
 */
package com.soltano.core.vocabulary;

import com.soltano.core.util.SoltanoLogger;
import com.soltano.dom.IParser;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Constant;
import com.soltano.dom.uiml.D_Class;
import com.soltano.dom.uiml.D_Property;
import com.soltano.dom.uiml.Peers;
import com.soltano.dom.uiml.UIML;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.dom.uiml.parser.UIMLParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public final class VocabularyService {

    private static final String PLUGIN_ID = "com.soltano.core"; //$NON-NLS-1$

    private static final VocabularyService INSTANCE = new VocabularyService();

    /** Per base, the d-classes by id; empty when the base has no readable vocabulary file. */
    private final Map<String, Map<String, D_Class>> vocabularies = new HashMap<String, Map<String, D_Class>>();

    private VocabularyService() {
    }

    public static VocabularyService getInstance() {
        return INSTANCE;
    }

    /** The d-class of a part class, or null. */
    public D_Class getPartDClass(String base, String partClass) {
        return classes(base).get(partClass);
    }

    /** The d-class of a listener, or null. */
    public D_Class getListenerDClass(String base, String listenerName) {
        return classes(base).get(listenerName);
    }

    /** The d-properties of a part class, or null when the class is unknown. */
    public List<D_Property> getPartProperties(String base, String partClass) {
        D_Class dClass = getPartDClass(base, partClass);
        return dClass == null ? null : dClass.getD_Properties();
    }

    /** The named d-property of a part class, or null. */
    public D_Property getPartProperty(String base, String partClass, String propertyName) {
        D_Class dClass = getPartDClass(base, partClass);
        return dClass == null ? null : dClass.getD_Property(propertyName);
    }

    /** The property's constants, or null when it has none. */
    public List<Constant> getPartPropertyConstants(String base, String partClass, String propertyName) {
        D_Property property = getPartProperty(base, partClass, propertyName);
        List<Constant> constants = property == null ? null : property.getConstants();
        return constants == null || constants.isEmpty() ? null : constants;
    }

    /** The property's data type ("" when the vocabulary names none), or null for an unknown property. */
    public String getPartPropertyType(String base, String partClass, String propertyName) {
        D_Property property = getPartProperty(base, partClass, propertyName);
        if (property == null) {
            return null;
        }
        return property.getType() == null ? "" : property.getType(); //$NON-NLS-1$
    }

    private synchronized Map<String, D_Class> classes(String base) {
        String key = base == null ? "" : base; //$NON-NLS-1$
        Map<String, D_Class> classes = vocabularies.get(key);
        if (classes == null) {
            classes = load(key);
            vocabularies.put(key, classes);
        }
        return classes;
    }

    private static Map<String, D_Class> load(String base) {
        Map<String, D_Class> classes = new HashMap<String, D_Class>();
        if (base.length() == 0 || base.contains("/") || base.contains("\\")) { //$NON-NLS-1$ //$NON-NLS-2$
            return classes;
        }
        try (InputStream in = VocabularyService.class.getResourceAsStream(base + ".uiml")) { //$NON-NLS-1$
            if (in == null) {
                return classes;
            }
            IParser parser = new UIMLParser();
            UIMLDocument document = (UIMLDocument) parser.parse(in, null, null);
            UIML uiml = document == null ? null : document.getUIML();
            Peers peers = uiml == null ? null : uiml.getActivePeers();
            if (peers != null && peers.getActivePresentation() != null) {
                for (D_Class dClass : peers.getActivePresentation().getD_Classes()) {
                    classes.put(dClass.getId(), dClass);
                }
            }
        } catch (ModelException | IOException e) {
            SoltanoLogger.log(new Status(IStatus.ERROR, PLUGIN_ID, "Cannot read the vocabulary " + base, e)); //$NON-NLS-1$
        }
        return classes;
    }
}
