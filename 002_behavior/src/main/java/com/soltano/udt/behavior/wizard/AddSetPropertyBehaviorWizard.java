/*
 * Builds and saves a new process that writes a user-entered text value into a chosen property of a
 * chosen part. It then attaches that process as a handler for a chosen event on the edited part.
 * performFinish reads the two pages and calls createScript, which builds the process, saves it and
 * returns its handle. performFinish then runs a CreateHandlerCommand through the edit part's
 * command stack inside a document batch. The process is saved before the handler command runs, so
 * it stays saved even when the command fails with a ModelException.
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
import com.soltano.udt.behavior.wizard.page.SelectPartPage;
import com.soltano.udt.behavior.wizard.page.SourceEventPage;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.EList;
import org.eclipse.gef.EditPart;
import org.eclipse.jface.wizard.WizardPage;

public class AddSetPropertyBehaviorWizard extends CreateRuleWizard {

	/**
	 * Page names serve both as the names given to the pages and as the keys getPage uses to find
	 * them in performFinish, so the two uses must stay identical.
	 */
	private static final String SOURCE_EVENT_PAGE = "SourceEventPage";
	private static final String SELECT_PART_PAGE = "SelectPartPage";
	private static final String PROCESS_NAME = "Set Property";

	public AddSetPropertyBehaviorWizard(EditPart part) {
		super(part);
		setWindowTitle("Simple Behavior");
	}

	@Override
	public void addPages() {
		super.addPages();
		WizardPage page = null;
		page = new SourceEventPage(SOURCE_EVENT_PAGE);
		addPage(page);
		page = new SelectPartPage(SELECT_PART_PAGE);
		addPage(page);
	}

	@Override
	public boolean performFinish() {
		SourceEventPage sourceEventPage = (SourceEventPage) getPage(SOURCE_EVENT_PAGE);
		SelectPartPage selectPartPage = (SelectPartPage) getPage(SELECT_PART_PAGE);

		// The pages are cast without checks, so each name must resolve to a page of the matching
		// class.
		String sourceEvent = sourceEventPage.getSourceEventName();
		Part targetPart = selectPartPage.getSelectedPart();
		String targetProperty = selectPartPage.getSelectedProperty();
		String targetValue = selectPartPage.getEnteredValue();

		String targetPartId = targetPart.getId();
		// The screen id is the id of the screen part that the doc helper finds for the target
		// part. It becomes the first segment of the map's target path and the screen id of the
		// connection.
		String targetScreen = WorkbenchHelper.getInstance().getDocHelper().getScreenPart(targetPart).getId();

		// The handler gets no parameter or result mappings, only empty immutable maps.
		Map params = Collections.emptyMap();
		Map results = Collections.emptyMap();

		// The process is created and saved here, before the document batch opens.
		String handle = createScript(targetScreen, targetPartId, targetProperty, targetValue);

		Part part = getPart();
		UIMLDocument doc = part.getDocument();

		try {
			// beginBatch is paired with commitBatch in the finally block, so the batch is closed
			// after success and after a ModelException alike.
			doc.beginBatch();

			CreateHandlerCommand cmd = new CreateHandlerCommand(part, sourceEvent, handle, params, results);
			// Running the command through the GEF command stack, instead of calling it directly,
			// makes the handler creation an undoable step in the editor.
			getEditPart().getViewer().getEditDomain().getCommandStack().execute(cmd);

		} catch (ModelException e) {
			e.printStackTrace();
			// Returning false from performFinish keeps the JFace wizard open.
			return false;
		} finally {
			doc.commitBatch();
		}

		return true;
	}

	/**
	 * Builds a three-step chain: a literal invoke producing the text, a map copying it to a part
	 * path, and a set-property invoke bound to the screen. For example, screen "main", part
	 * "btn1", property "text" and value "OK" give a TEXT literal "OK", a map target path
	 * "main.btn1.text", and an invoke operation "btn1.text" whose connection names screen "main".
	 * The method returns the saved process's handle.
	 */
	private String createScript(String targetScreen, String targetPartId, String targetProperty, String targetValue) {
		DataSourceNameHelper nameHelper = new DataSourceNameHelper();

		WorkbenchHelper workbench = WorkbenchHelper.getInstance();
		ECoreHelper ecoreHelper = workbench.getECoreHelper();

		RProcess rule = ecoreHelper.createProcess(workbench.getCurrentProject(), null, "sproc", PROCESS_NAME);
		RapidFactory factory = RapidFactory.eINSTANCE;

		List<RAbstractActivity> activities = rule.getActivities();
		EList<RLiteral> literals = rule.getLiterals();
		EList<RConnectionDefinition> connections = rule.getConnectionDefinitions();

		RInvoke literalInvoke = factory.createRInvoke();
		activities.add(literalInvoke);
		ActivityUtil.assignName(literalInvoke, rule);
		// The generic alias set here is read below as the map's source path, so it must be set
		// before the map's add is built.
		nameHelper.setGenericAlias(literalInvoke);
		literalInvoke.setActivityType("literal_invoke");

		RMap literalMap = factory.createRMap();
		activities.add(literalMap);
		literalMap.setActivityType("map");
		ActivityUtil.assignName(literalMap, rule);

		RAdd literalAdd = factory.createRAdd();
		literalAdd.setFromPath(literalInvoke.getAlias());
		// The path has the form screen.part.property, for example "main.btn1.text".
		String to = String.format("%s.%s.%s", targetScreen, targetPartId, targetProperty);
		literalAdd.setToPath(to);
		literalMap.getAdds().add(literalAdd);

		RLiteral literal = factory.createRLiteral();
		RType literalType = factory.createRType();
		literalType.setType(RTypeEnum.TEXT);
		literal.setType(literalType);
		literal.setValue(targetValue);
		// The literal becomes the invoke's target here but is added to the rule's literal list
		// only further down.
		literalInvoke.setTarget(literal);

		RInvoke setPropertyInvoke = factory.createRInvoke();
		activities.add(setPropertyInvoke);
		ActivityUtil.assignName(setPropertyInvoke, rule);
		nameHelper.setGenericAlias(setPropertyInvoke);

		RConnectionDefinition connection = factory.createRConnectionDefinition();
		RUIMLConnectionInformation connInfo = factory.createRUIMLConnectionInformation();
		connInfo.setScreenID(targetScreen);
		connection.setConnectionInformation(connInfo);
		setPropertyInvoke.setTarget(connection);
		// The operation holds only part.property. The screen comes from the connection information
		// set just above.
		setPropertyInvoke.setOperation(targetPartId + "." + targetProperty);
		setPropertyInvoke.setActivityType("set_property_invoke");

		// set contents
		literals.add(literal);
		connections.add(connection);

		// connect activities
		RAbstractActivity[] chain = { literalInvoke, literalMap, setPropertyInvoke };
		// connectChain links the activities in array order: literal, then map, then set property.
		ActivityUtil.connectChain(rule, chain);

		// save
		ecoreHelper.save(rule.eResource());

		// The handle is read from the process metadata after saving and identifies the process in
		// the handler command.
		String handle = rule.getMetaData().getHandle();
		return handle;
	}
}
