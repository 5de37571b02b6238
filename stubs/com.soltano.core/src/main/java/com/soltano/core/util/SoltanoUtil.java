/*
 * Replacement of the maker's core library (com.soltano.core), written from the project's callers:
 * model lookups that combine a document with its vocabulary.
 */
package com.soltano.core.util;

import com.soltano.core.vocabulary.VocabularyService;
import com.soltano.dom.IElement;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.D_Class;
import com.soltano.dom.uiml.D_Property;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Peers;
import com.soltano.dom.uiml.UIML;
import com.soltano.dom.uiml.UIMLDocument;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SoltanoUtil {

    private SoltanoUtil() {
    }

    /**
     * The d-properties of the part with the given id, keyed by display name (the alias, else the
     * name). They come from the d-class of the part's class in the document's own presentation and,
     * when withVocabulary is set, from the document's vocabulary; the document's entries win.
     * Empty (never null) when the part or its class is unknown.
     */
    public static Map<String, D_PropertyInformation> getD_Properties(UIMLDocument document, String partId,
            boolean withVocabulary) {
        Map<String, D_PropertyInformation> result = new HashMap<String, D_PropertyInformation>();
        IElement element = document == null ? null : document.getElement(partId);
        if (!(element instanceof Part)) {
            return result;
        }
        String partClass = ((Part) element).getPartClass();
        List<D_Property> properties = new ArrayList<D_Property>();
        try {
            if (withVocabulary) {
                List<D_Property> vocabulary = VocabularyService.getInstance().getPartProperties(document.getBase(), partClass);
                if (vocabulary != null) {
                    properties.addAll(vocabulary);
                }
            }
            UIML uiml = document.getUIML();
            Peers peers = uiml == null ? null : uiml.getActivePeers();
            D_Class dClass = peers == null || peers.getActivePresentation() == null ? null
                    : peers.getActivePresentation().getD_Class(partClass);
            if (dClass != null) {
                properties.addAll(dClass.getD_Properties());
            }
        } catch (ModelException e) {
            SoltanoLogger.error("com.soltano.core", "Cannot read the d-properties of " + partId, e); //$NON-NLS-1$ //$NON-NLS-2$
        }
        for (D_Property property : properties) {
            String alias = property.getAlias();
            String key = alias == null || alias.length() == 0 ? property.getName() : alias;
            if (key != null) {
                result.put(key, new D_PropertyInformation(property.getName()));
            }
        }
        return result;
    }
}
