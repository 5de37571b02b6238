/*
 * Registers a manifest with two wizard pages for G:Table on a palette root that an anonymous
 * domain hands out. Its edit policy answers a quick-connect create request with a
 * QuickConnectCommand only on a host whose part has that class. The manifest's wizard, built for a
 * G:Table part, then collects one command per page into a compound command, in the order the pages
 * were added.
 */
package com.soltano.udt.palette;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.soltano.dom.uiml.Part;
import com.soltano.udt.palette.command.QuickConnectCommand;
import com.soltano.udt.palette.domain.Domain;
import com.soltano.udt.palette.domain.IDomainDependant;
import com.soltano.udt.palette.editpolicy.QuickConnectEditPolicy;
import com.soltano.udt.palette.factory.QuickConnectFactory;
import com.soltano.udt.palette.qconnect.IQuickConnectWizardPage;
import com.soltano.udt.palette.qconnect.QuickConnectManifest;
import com.soltano.udt.palette.qconnect.QuickConnectWizard;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.junit.Test;

/**
 * A quick-connect entry dropped on a part whose class has its manifest runs the manifest's
 * wizard pages, which contribute the commands in page order.
 */
public class QuickConnectTest {

	@Test
	public void quickConnectOnAPartOfTheManifestsClassCollectsThePagesCommands() {
		QuickConnectManifest manifest = new QuickConnectManifest();
		manifest.setName("Fill from service");
		manifest.addWizardPage(ChoosePage.class);
		manifest.addWizardPage(BindPage.class);
		UDTPaletteRoot root = new UDTPaletteRoot();
		root.addQuickConnectManifest("G:Table", manifest);
		// getPaletteRoot is overridden to return the root built above, so the policy finds the
		// manifest through the host's domain.
		Domain domain = new Domain("qc.palette", "QC", "QC_1.0") {
			public UDTPaletteRoot getPaletteRoot(IProgressMonitor monitor) {
				return root;
			}
		};
		CreateRequest request = new CreateRequest();
		// The factory carries the manifest the policy compares against the host part's class.
		request.setFactory(new QuickConnectFactory(manifest));
		QuickConnectEditPolicy policy = new QuickConnectEditPolicy();

		policy.setHost(new Host(domain, part("G:Table")));
		assertTrue(policy.getCommand(request) instanceof QuickConnectCommand);
		policy.setHost(new Host(domain, part("G:Button")));
		// A G:Button part has no manifest, so there is no command.
		assertNull(policy.getCommand(request));

		// Makes sure a default display exists on this thread before the wizard is built.
		Display.getDefault();
		QuickConnectWizard wizard = manifest.getWizardInstance(part("G:Table"));
		wizard.addPages();
		wizard.performFinish();
		List<String> labels = new ArrayList<String>();
		// Labels come out in page order, "choose" then "bind", each followed by the part class.
		for (Object command : ((CompoundCommand) wizard.getResult()).getCommands()) {
			labels.add(((Command) command).getLabel());
		}
		assertEquals(List.of("choose G:Table", "bind G:Table"), labels);
	}

	/**
	 * The proxy answers only getPartClass; every other call gives null.
	 */
	private static Part part(String partClass) {
		return (Part) Proxy.newProxyInstance(QuickConnectTest.class.getClassLoader(), new Class[] { Part.class },
				(proxy, method, args) -> method.getName().equals("getPartClass") ? partClass : null);
	}

	/**
	 * Implementing IDomainDependant is how the host hands the policy its domain.
	 */
	private static class Host extends AbstractGraphicalEditPart implements IDomainDependant {
		private final Domain domain;

		Host(Domain domain, Part part) {
			this.domain = domain;
			setModel(part);
		}

		public Domain getDomain() {
			return domain;
		}

		protected IFigure createFigure() {
			// No figure is needed, since the host is never shown.
			return null;
		}

		protected void createEditPolicies() {
		}
	}

	public static class ChoosePage extends WizardPage implements IQuickConnectWizardPage {
		private Part part;

		/**
		 * The public constructor names the page "choose". BindPage passes its own name through the
		 * package-private one.
		 */
		public ChoosePage() {
			this("choose");
		}

		ChoosePage(String name) {
			super(name);
		}

		public void createControl(Composite parent) {
		}

		public void setPart(Part part) {
			this.part = part;
		}

		public Part getPart() {
			return part;
		}

		public Map<Object, Object> getData() {
			return null;
		}

		public void setData(Map<Object, Object> data) {
		}

		public void contributeTo(CompoundCommand command) {
			// The label is the page name plus the part's class, e.g. "bind G:Table".
			command.add(new Command(getName() + " " + part.getPartClass()) {
			});
		}
	}

	/**
	 * Differs from ChoosePage only by its name, so its contributed label starts with "bind".
	 */
	public static class BindPage extends ChoosePage {
		public BindPage() {
			super("bind");
		}
	}
}
