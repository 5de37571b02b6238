/*
 * Turns Eclipse extension elements into palette Domain objects kept by the DomainHandler
 * singleton, choosing what to do by the extension point that contributed each element. A palette
 * element creates and registers a new Domain, while palette extension and filter elements only
 * attach their info to a Domain the handler already returns. The Domain touched is returned; null
 * means no host Domain was found or the extension point is not one of the three handled.
 */
package com.soltano.udt.palette.processor;

import com.soltano.core.process.IProcessMember;
import com.soltano.udt.palette.domain.Domain;
import com.soltano.udt.palette.domain.DomainHandler;

import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;

public class PaletteDiscoverer implements IProcessMember {
	public static final String ATT_ID = "id";
	public static final String ATT_VOCABULARY_BASE = "vocabulary-base";
	public static final String ATT_LABEL = "label";
	public static final String ATT_PRESENTATION_FILE = "presentation-file";
	private static final String ATT_FILTER_PALETTE_EXTENSION = "palette-extension";
	
	public Object process(IExtension anExtension, IConfigurationElement aElement) {
		Domain domain = null;
		String extensionId = anExtension.getExtensionPointUniqueIdentifier();
		if (extensionId.equals("com.soltano.udt.palette.palette")) {
			String id = aElement.getAttribute(ATT_ID);
			String label = aElement.getAttribute(ATT_LABEL);
			String vocabularyBase = aElement.getAttribute(ATT_VOCABULARY_BASE);
			
			domain = new Domain(id, label, vocabularyBase);
			DomainHandler handler = DomainHandler.getInstance();

			// The root extension info is set before registering, so the Domain already carries it
			// once the handler holds it.
			domain.setRootExtensionInfo(anExtension, aElement);
			handler.registerDomain(domain);
		} else if (extensionId.equals("com.soltano.udt.palette.paletteExtension")) {
			String hostPalette = aElement.getAttribute("host-palette");

			DomainHandler handler = DomainHandler.getInstance();			
			// Only the first Domain in the returned list receives the extension; a null or empty
			// list drops the element.
			List domains = handler.getDomains(hostPalette);
			if (domains != null && !domains.isEmpty()) {
				domain = (Domain)domains.get(0);
				domain.addExtensionInfo(anExtension, aElement);
			} else {
				return null;
			}
		} else if (extensionId.equals("com.soltano.udt.palette.paletteFilter")) {
			String paletteExtension = aElement.getAttribute(ATT_FILTER_PALETTE_EXTENSION);

			DomainHandler handler = DomainHandler.getInstance();
			domain = handler.getDomain(paletteExtension);
			if (domain != null) {
				domain.addFilterInfo(aElement);
			} else {
				return null;
			}
		}
		
		return domain;
	}

}
