/*
 * Runs Activator.discover on a proxied extension registry that records each extension point asked
 * for. The test checks the order of those requests and that a contributed palette becomes a
 * registered domain. A second test drives PaletteDiscoverer directly to show that extensions
 * resolve by vocabulary base and filters by domain id. DomainHandler and RepositoryManager are
 * process-wide singletons, so each test uses its own palette ids.
 */
package com.soltano.udt.palette;

import static com.soltano.udt.palette.Fakes.element;
import static com.soltano.udt.palette.Fakes.extension;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.soltano.udt.palette.domain.Domain;
import com.soltano.udt.palette.domain.DomainHandler;
import com.soltano.udt.palette.processor.PaletteDiscoverer;
import com.soltano.udt.palette.resource.IRepositoryInterface;
import com.soltano.udt.palette.resource.RepositoryManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Status;
import org.junit.Test;

/**
 * The palette points reach their processors, palettes first.
 */
public class PaletteDiscoveryTest {

	@Test
	public void discoveryRegistersPalettesThenExtensionsFiltersAndRepositories() {
		// The repository proxy answers every call with null; only its identity is asserted.
		IRepositoryInterface library = (IRepositoryInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { IRepositoryInterface.class }, (proxy, method, args) -> null);
		Map<String, IConfigurationElement[]> points = new HashMap<String, IConfigurationElement[]>();
		points.put("palette", new IConfigurationElement[] {
				element(extension("palette"), "palette", "id", "disc.palette", "label", "P", "vocabulary-base", "Disc_1.0") });
		// The first contribution throws CoreException from createExecutableExtension and the
		// second returns library, so discovery has to skip the failure and register the next one.
		points.put("repositoryManagement", new IConfigurationElement[] {
				element(extension("repositoryManagement"), "repository-type", "repository-interface",
						new CoreException(Status.error("no class"))),
				element(extension("repositoryManagement"), "repository-type", "repository-interface", library) });
		List<String> asked = new ArrayList<String>();
		IExtensionRegistry registry = (IExtensionRegistry) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { IExtensionRegistry.class }, (proxy, method, args) -> {
					// Every lookup must use the plug-in id as its namespace.
					assertEquals("com.soltano.udt.palette", args[0]);
					asked.add((String) args[1]);
					// Points with no entry get an empty array, so processing them does nothing.
					return points.getOrDefault(args[1], new IConfigurationElement[0]);
				});

		Activator.discover(registry);

		assertEquals(Arrays.asList("palette", "paletteExtension", "paletteFilter", "repositoryManagement"), asked);
		Domain domain = DomainHandler.getInstance().getDomain("disc.palette");
		assertEquals("P", domain.getLabel());
		// getDomains is keyed by the vocabulary-base attribute, here "Disc_1.0".
		assertSame(domain, DomainHandler.getInstance().getDomains("Disc_1.0").get(0));
		// the contribution that fails to load is skipped
		assertSame(library, RepositoryManager.getInstance().getRepositoryInterface());
	}

	@Test
	public void extensionsAttachByVocabularyAndFiltersByDomainId() {
		PaletteDiscoverer discoverer = new PaletteDiscoverer();
		Domain domain = (Domain) discoverer.process(extension("palette"),
				element(null, "palette", "id", "rules.palette", "vocabulary-base", "Rules_1.0"));
		// A second palette with the same id keeps the first domain, and its other vocabulary gets
		// no domain list.
		discoverer.process(extension("palette"), element(null, "palette", "id", "rules.palette", "vocabulary-base", "Other_1.0"));

		assertSame(domain, DomainHandler.getInstance().getDomain("rules.palette"));
		assertNull(DomainHandler.getInstance().getDomains("Other_1.0"));
		// host-palette is matched against the vocabulary base "Rules_1.0", so the domain id finds
		// nothing on the next line.
		assertSame(domain, discoverer.process(extension("paletteExtension"), element(null, "x", "host-palette", "Rules_1.0")));
		assertNull(discoverer.process(extension("paletteExtension"), element(null, "x", "host-palette", "rules.palette")));
		// palette-extension is matched against the domain id, the reverse of extensions.
		assertSame(domain, discoverer.process(extension("paletteFilter"), element(null, "f", "palette-extension", "rules.palette")));
		assertNull(discoverer.process(extension("paletteFilter"), element(null, "f", "palette-extension", "Rules_1.0")));
	}
}
