/*
 * Builds and saves a new process that hides the screen containing the edited part and shows a
 * screen chosen in the wizard. It then attaches the process as a handler for the chosen event.
 * performFinish reads the single page, resolves both screen ids, calls createScript to get the
 * saved process's handle, and runs a CreateHandlerCommand on the command stack inside a document
 * batch. The process holds two chains, each of three steps: a boolean literal, a map to the
 * screen's g:visible path, and a set-property invoke bound to that screen. The first chain writes
 * false to the source screen and the second writes true to the target screen.
 */
package com.soltano.udt.behavior.wizard;

import com.soltano.core.util.workbench.ECoreHelper;
import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.rapid.RAbstractActivity;
import com.soltano.rapid.RAdd;
import com.soltano.rapid.RConnectionDefinition;
import com.soltano.rapid.RInvoke;
import com.soltano.rapid.RLiteral;
import com.soltano.rapid.RMap;
import com.soltano.rapid.RProcess;
import com.soltano.rapid.RType;
import com.soltano.rapid.RTypeEnum;
import com.soltano.rapid.RUIMLConnectionInformation;
import com.soltano.rapid.RapidFactory;
import com.soltano.udt.behavior.wizard.command.CreateHandlerCommand;
import com.soltano.rapid.util.ActivityUtil;
import com.soltano.rapid.util.DataSourceNameHelper;
import com.soltano.udt.behavior.wizard.page.SelectEventAndScreenPage;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.EList;
import org.eclipse.gef.EditPart;
import org.eclipse.jface.wizard.WizardPage;

public class AddSwitchScreenBehaviorWizard extends CreateRuleWizard {

	private static final String SELECT_SCREEN_PAGE = "SelectScreenPage";
	private static final String PROCESS_NAME = "Switch Screens";
	/**
	 * The property written on both screens, used in the map target paths and in the set-property
	 * operations.
	 */
	private static final String G_VISIBLE = "g:visible";

	public AddSwitchScreenBehaviorWizard(EditPart part) {
		super(part);
		setWindowTitle("Behavior");
	}

	@Override
	public void addPages() {
		super.addPages();
		WizardPage page = null;
		page = new SelectEventAndScreenPage(SELECT_SCREEN_PAGE);
		addPage(page);
	}

	@Override
	public boolean performFinish() {
		SelectEventAndScreenPage selectScreenPage = (SelectEventAndScreenPage) getPage(SELECT_SCREEN_PAGE);

		String sourceEvent = selectScreenPage.getSourceEventName();
		Part targetScreen = selectScreenPage.getSelectedScreen();

		String targetScreenId = targetScreen.getId();
		// The source screen is the screen that holds the edited part, not a screen picked on the
		// page.
		String sourceScreenId = WorkbenchHelper.getInstance().getDocHelper().getScreenPart(getPart()).getId();

		// No parameter or result mappings are passed to the handler.
		Map params = Collections.emptyMap();
		Map results = Collections.emptyMap();

		String handle = createScript(sourceScreenId, targetScreenId);

		Part part = getPart();
		UIMLDocument doc = part.getDocument();
		try {
			// commitBatch in the finally block closes the batch both when execution succeeds and
			// when a ModelException returns false.
			doc.beginBatch();
			CreateHandlerCommand cmd = new CreateHandlerCommand(part, sourceEvent, handle, params, results);
			getEditPart().getViewer().getEditDomain().getCommandStack().execute(cmd);
		} catch (ModelException e) {
			e.printStackTrace();
			return false;
		} finally {
			doc.commitBatch();
		}

		return true;
	}

	/**
	 * For example, source "home" and target "detail" give a false chain with map path
	 * "home.home.g:visible" and operation "home.g:visible" bound to screen "home". They give a
	 * true chain with map path "detail.detail.g:visible" and operation "detail.g:visible" bound to
	 * screen "detail". The method returns the handle of the saved process.
	 */
	private String createScript(String sourceScreen, String targetScreen) {
		DataSourceNameHelper nameHelper = new DataSourceNameHelper();

		WorkbenchHelper workbench = WorkbenchHelper.getInstance();
		ECoreHelper ecoreHelper = workbench.getECoreHelper();

		RProcess rule = ecoreHelper.createProcess(workbench.getCurrentProject(), null, "sproc", PROCESS_NAME);
		RapidFactory factory = RapidFactory.eINSTANCE;

		List<RAbstractActivity> activities = rule.getActivities();
		EList<RLiteral> literals = rule.getLiterals();
		EList<RConnectionDefinition> connections = rule.getConnectionDefinitions();

		// hide
		RInvoke literalFalseInvoke = factory.createRInvoke();
		literalFalseInvoke.setActivityType("literal_invoke");
		RLiteral literalFalse = factory.createRLiteral();
		activities.add(literalFalseInvoke);
		ActivityUtil.assignName(literalFalseInvoke, rule);
		// The alias must be set before the false map's add reads it as its source path.
		nameHelper.setGenericAlias(literalFalseInvoke);
		RType literalTypeFalse = factory.createRType();
		literalTypeFalse.setType(RTypeEnum.BOOLEAN);
		literalFalse.setType(literalTypeFalse);
		// Boolean.toString(false) stores the literal value as the text "false".
		literalFalse.setValue(Boolean.toString(false));
		literalFalseInvoke.setTarget(literalFalse);
		literalFalseInvoke.setActivityType("literal_invoke");

		RMap mapFalse = factory.createRMap();
		activities.add(mapFalse);
		mapFalse.setActivityType("map");
		ActivityUtil.assignName(mapFalse, rule);
		RAdd addFalse = factory.createRAdd();
		addFalse.setFromPath(literalFalseInvoke.getAlias());
		// The screen id fills both the screen and the part segment of the screen.part.property
		// path, because the property set here belongs to the screen part itself.
		String toFalse = String.format("%s.%s.%s", sourceScreen, sourceScreen, G_VISIBLE);
		addFalse.setToPath(toFalse);
		mapFalse.getAdds().add(addFalse);

		// set to false
		RInvoke setFalseInvoke = factory.createRInvoke();
		activities.add(setFalseInvoke);
		ActivityUtil.assignName(setFalseInvoke, rule);
		nameHelper.setGenericAlias(setFalseInvoke);
		RConnectionDefinition connectionFalse = factory.createRConnectionDefinition();
		RUIMLConnectionInformation connInfoFalse = factory.createRUIMLConnectionInformation();
		connInfoFalse.setScreenID(sourceScreen);
		connectionFalse.setConnectionInformation(connInfoFalse);
		setFalseInvoke.setTarget(connectionFalse);
		// The operation is part.property, which for a screen is screenId.g:visible.
		setFalseInvoke.setOperation(sourceScreen + "." + G_VISIBLE);
		setFalseInvoke.setActivityType("set_property_invoke");

		// show
		RInvoke literalTrueInvoke = factory.createRInvoke();
		activities.add(literalTrueInvoke);
		ActivityUtil.assignName(literalTrueInvoke, rule);
		// The alias must be set before the true map's add reads it as its source path.
		nameHelper.setGenericAlias(literalTrueInvoke);
		RLiteral literalTrue = factory.createRLiteral();
		RType literalTypeTrue = factory.createRType();
		literalTypeTrue.setType(RTypeEnum.BOOLEAN);
		literalTrue.setType(literalTypeTrue);
		literalTrue.setValue(Boolean.toString(true));
		literalTrueInvoke.setTarget(literalTrue);
		literalTrueInvoke.setActivityType("literal_invoke");

		RMap mapTrue = factory.createRMap();
		activities.add(mapTrue);
		mapTrue.setActivityType("map");
		ActivityUtil.assignName(mapTrue, rule);
		RAdd addTrue = factory.createRAdd();
		addTrue.setFromPath(literalTrueInvoke.getAlias());
		// For target "detail" this gives "detail.detail.g:visible".
		String toTrue = String.format("%s.%s.%s", targetScreen, targetScreen, G_VISIBLE);
		addTrue.setToPath(toTrue);
		mapTrue.getAdds().add(addTrue);

		// set to true
		RInvoke setTrueInvoke = factory.createRInvoke();
		activities.add(setTrueInvoke);
		ActivityUtil.assignName(setTrueInvoke, rule);
		nameHelper.setGenericAlias(setTrueInvoke);
		RConnectionDefinition connectionTrue = factory.createRConnectionDefinition();
		RUIMLConnectionInformation connInfoTrue = factory.createRUIMLConnectionInformation();
		connInfoTrue.setScreenID(targetScreen);
		connectionTrue.setConnectionInformation(connInfoTrue);
		setTrueInvoke.setTarget(connectionTrue);
		// The visible property is set on the target screen, and the connection above names that
		// same screen.
		setTrueInvoke.setOperation(targetScreen + "." + G_VISIBLE);
		setTrueInvoke.setActivityType("set_property_invoke");

		// set contents
		literals.add(literalFalse);
		// Both literals and both connections are added to the rule's collections only after all
		// four activities are configured.
		literals.add(literalTrue);
		connections.add(connectionFalse);
		connections.add(connectionTrue);

		// connect activities
		RAbstractActivity[] falseChain = { literalFalseInvoke, mapFalse, setFalseInvoke };
		RAbstractActivity[] trueChain = { literalTrueInvoke, mapTrue, setTrueInvoke };
		// Each chain is connected from its own three-element array.
		ActivityUtil.connectChain(rule, falseChain);
		ActivityUtil.connectChain(rule, trueChain);

		// save
		ecoreHelper.save(rule.eResource());

		String handle = rule.getMetaData().getHandle();
		return handle;
	}
}
