/*
 * Checks when a ChildExclusiveEditPolicy blocks a new child, covering class exclusions, limits per
 * class, per edit-part type and in total, and an inclusion that overrides an exclusion of all
 * classes. setUp registers G:Button and G:Label as "component" palette entries, puts the host edit
 * part on a fresh Screen's top part, and takes template parts from a second Screen. The assertions
 * tell two outcomes apart: a command that cannot execute means the policy refused the child, while
 * null means the policy added no command of its own.
 */
package com.soltano.udt.editpolicy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.soltano.dom.uiml.Part;
import com.soltano.udt.Preferences;
import com.soltano.udt.Screen;
import com.soltano.udt.editor.PermissionsManager;
import com.soltano.udt.editpart.structural.ContainerEditPart;
import com.soltano.udt.palette.UDTPaletteRoot;
import com.soltano.udt.palette.domain.Domain;
import com.soltano.udt.palette.tool.CloneablePart;
import com.soltano.udt.palette.tool.PartCreationEntry;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.CreationFactory;
import org.junit.Before;
import org.junit.Test;

/**
 * The placement rules: a container refuses excluded classes and parts past its limits, and an
 * inclusion overrides an exclusion of all classes.
 */
public class ChildExclusiveEditPolicyTest {

	private Screen screen;
	private ContainerEditPart host;
	private Part button;
	private Part label;

	@Before
	public void setUp() throws Exception {
		Preferences.store();
		screen = new Screen();
		final UDTPaletteRoot palette = new UDTPaletteRoot();
		for (String partClass : new String[] { "G:Button", "G:Label" }) {
			PartCreationEntry entry = new PartCreationEntry(partClass, "", null, null, null);
			entry.setIdentifier(partClass);
			entry.setPartClass(partClass);
			entry.setEditPartType("component");
			palette.registerItem(entry);
		}
		Domain domain = new Domain("generic", "Generic", Domain.BASE_GENERIC) {
			public UDTPaletteRoot getPaletteRoot(IProgressMonitor monitor) {
				return palette;
			}
		};
		host = new ContainerEditPart(domain, null, new PermissionsManager());
		host.setModel(screen.top);
		Screen templates = new Screen();
		button = templates.part(templates.structure, "G:Button");
		label = templates.part(templates.structure, "G:Label");
	}

	/**
	 * Sets the host again on each call, so every policy is tested against the same container. The
	 * factory clones the template anew for each request.
	 */
	private Command create(ChildExclusiveEditPolicy policy, final Part template) {
		policy.setHost(host);
		CreateRequest request = new CreateRequest();
		request.setFactory(new CreationFactory() {
			public Object getNewObject() {
				return new CloneablePart(template);
			}

			public Object getObjectType() {
				return Part.class;
			}
		});
		return policy.getCommand(request);
	}

	@Test
	public void refusesExcludedClasses() {
		ChildExclusiveEditPolicy policy = new ChildExclusiveEditPolicy();
		// The second argument is null here and in each other exclusion or inclusion call.
		policy.defineClassExclusion("G:Label", null);
		assertFalse(create(policy, label).canExecute());
		// A class that is not excluded gets no command at all, not an executable one.
		assertNull(create(policy, button));
	}

	@Test
	public void refusesPartsPastTheLimits() throws Exception {
		// Puts one button in the container beforehand, so a limit of 1 is already reached.
		screen.part(screen.top, "G:Button");
		ChildExclusiveEditPolicy policy = new ChildExclusiveEditPolicy();
		policy.setClassMax("G:Button", 1);
		assertFalse(create(policy, button).canExecute());
		assertNull(create(policy, label));
		// The limit given to the constructor counts children of any class, so with the existing
		// button a label is refused too.
		assertFalse(create(new ChildExclusiveEditPolicy(1), label).canExecute());
	}

	@Test
	public void refusesPartsPastTheTypeLimit() throws Exception {
		screen.part(screen.top, "G:Button");
		ChildExclusiveEditPolicy policy = new ChildExclusiveEditPolicy();
		// Both palette entries are of the "component" type, so the existing button uses up the
		// single slot and a label is refused.
		policy.setTypeMax("component", 1);
		assertFalse(create(policy, label).canExecute());
	}

	@Test
	public void letsAnIncludedClassPastAnExclusionOfAll() {
		ChildExclusiveEditPolicy policy = new ChildExclusiveEditPolicy();
		// ALL excludes every class. The inclusion below lets G:Button through, while G:Label stays
		// excluded.
		policy.defineClassExclusion(ChildExclusiveEditPolicy.ALL, null);
		policy.defineClassInclusion("G:Button", null);
		assertNull(create(policy, button));
		assertFalse(create(policy, label).canExecute());
	}
}
