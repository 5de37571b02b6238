/*
 * Replacement of the maker's process model library (com.soltano.rapid), written from the project's callers:
 * the EPackage of the process model, built in code: its classes, their features and the RTypeEnum enum.
 */
package com.soltano.rapid.impl;

import java.util.Arrays;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EPackageImpl;

import com.soltano.rapid.*;

public class RapidPackageImpl extends EPackageImpl {

	public static final String NS_URI = "http://www.soltano.com/rapid";

	/** Registered under NS_URI when created, so that process files load. */
	public static final RapidPackageImpl eINSTANCE = new RapidPackageImpl();

	public static final EEnum TYPE_ENUM = newEnum();

	public static final EClass ABSTRACT_ACTIVITY = newClass(RAbstractActivity.class, true);
	public static final EAttribute ACTIVITY_NAME = newAttribute(ABSTRACT_ACTIVITY, "activityName");
	public static final EAttribute ACTIVITY_TYPE = newAttribute(ABSTRACT_ACTIVITY, "activityType");
	/** The steps that follow a step (set by ActivityUtil.connectChain). */
	public static final EReference NEXT = newReference(ABSTRACT_ACTIVITY, "next", ABSTRACT_ACTIVITY, false, true);

	public static final EClass META_DATA = newClass(RMetaData.class, false);
	public static final EAttribute META_DATA_HANDLE = newAttribute(META_DATA, "handle");

	public static final EClass TYPE = newClass(RType.class, false);
	public static final EAttribute TYPE_TYPE = newAttribute(TYPE, "type", TYPE_ENUM);
	public static final EAttribute TYPE_META_CLASS = newAttribute(TYPE, "metaClass");

	public static final EClass IO_NODE = newClass(RIONode.class, true);
	public static final EAttribute IO_NODE_ALIAS = newAttribute(IO_NODE, "alias");
	public static final EAttribute IO_NODE_DESCRIPTION = newAttribute(IO_NODE, "description");
	public static final EReference IO_NODE_TYPE = newReference(IO_NODE, "type", TYPE, true, false);

	public static final EClass INPUT = newClass(RInput.class, true, IO_NODE);
	public static final EAttribute INPUT_NAME = newAttribute(INPUT, "inputName");
	public static final EClass OUTPUT = newClass(ROutput.class, true, IO_NODE);
	public static final EAttribute OUTPUT_NAME = newAttribute(OUTPUT, "outputName");
	public static final EClass PROCESS_INPUT = newClass(RProcessInput.class, false, INPUT);
	public static final EClass PROCESS_OUTPUT = newClass(RProcessOutput.class, false, OUTPUT);
	public static final EClass CONCRETE_INPUT = newClass(RConcreteInput.class, false, INPUT);
	public static final EClass CONCRETE_OUTPUT = newClass(RConcreteOutput.class, false, OUTPUT);

	public static final EClass LITERAL = newClass(RLiteral.class, false);
	public static final EReference LITERAL_TYPE = newReference(LITERAL, "type", TYPE, true, false);
	public static final EAttribute LITERAL_VALUE = newAttribute(LITERAL, "value");

	public static final EClass UIML_CONNECTION_INFORMATION = newClass(RUIMLConnectionInformation.class, false);
	public static final EAttribute SCREEN_ID = newAttribute(UIML_CONNECTION_INFORMATION, "screenID");

	public static final EClass CONNECTION_DEFINITION = newClass(RConnectionDefinition.class, false);
	public static final EReference CONNECTION_INFORMATION = newReference(CONNECTION_DEFINITION, "connectionInformation",
			UIML_CONNECTION_INFORMATION, true, false);

	public static final EClass ADD = newClass(RAdd.class, false);
	public static final EAttribute FROM_PATH = newAttribute(ADD, "fromPath");
	public static final EAttribute TO_PATH = newAttribute(ADD, "toPath");

	public static final EClass MAP = newClass(RMap.class, false, ABSTRACT_ACTIVITY);
	public static final EReference ADDS = newReference(MAP, "adds", ADD, true, true);

	public static final EClass INVOKE = newClass(RInvoke.class, false, ABSTRACT_ACTIVITY);
	public static final EAttribute OPERATION = newAttribute(INVOKE, "operation");
	public static final EAttribute INVOKE_ALIAS = newAttribute(INVOKE, "alias");
	/** A literal or a connection definition held elsewhere in the process. */
	public static final EReference TARGET = newReference(INVOKE, "target", EcorePackage.Literals.EOBJECT, false, false);
	public static final EReference INVOKE_INPUTS = newReference(INVOKE, "inputs", CONCRETE_INPUT, true, true);
	public static final EReference INVOKE_OUTPUTS = newReference(INVOKE, "outputs", CONCRETE_OUTPUT, true, true);

	public static final EClass PROCESS = newClass(RProcess.class, false, ABSTRACT_ACTIVITY);
	public static final EReference META_DATA_REF = newReference(PROCESS, "metaData", META_DATA, true, false);
	public static final EReference ACTIVITIES = newReference(PROCESS, "activities", ABSTRACT_ACTIVITY, true, true);
	public static final EReference LITERALS = newReference(PROCESS, "literals", LITERAL, true, true);
	public static final EReference CONNECTION_DEFINITIONS = newReference(PROCESS, "connectionDefinitions",
			CONNECTION_DEFINITION, true, true);
	public static final EReference PROCESS_INPUTS = newReference(PROCESS, "inputs", PROCESS_INPUT, true, true);
	public static final EReference PROCESS_OUTPUTS = newReference(PROCESS, "outputs", PROCESS_OUTPUT, true, true);

	private RapidPackageImpl() {
		super(NS_URI, new RapidFactoryImpl());
		setName("rapid");
		setNsPrefix("rapid");
		setNsURI(NS_URI);
	}

	private static EEnum newEnum() {
		EEnum eEnum = EcoreFactory.eINSTANCE.createEEnum();
		eEnum.setName("RTypeEnum");
		eEnum.setInstanceClass(RTypeEnum.class);
		for (RTypeEnum value : RTypeEnum.values()) {
			EEnumLiteral literal = EcoreFactory.eINSTANCE.createEEnumLiteral();
			literal.setName(value.getName());
			literal.setLiteral(value.getLiteral());
			literal.setValue(value.getValue());
			literal.setInstance(value);
			eEnum.getELiterals().add(literal);
		}
		eINSTANCE.getEClassifiers().add(eEnum);
		return eEnum;
	}

	private static EClass newClass(Class<?> type, boolean isAbstract, EClass... superTypes) {
		EClass eClass = EcoreFactory.eINSTANCE.createEClass();
		eClass.setName(type.getSimpleName());
		eClass.setInstanceClass(type);
		eClass.setAbstract(isAbstract);
		eClass.getESuperTypes().addAll(Arrays.asList(superTypes));
		eINSTANCE.getEClassifiers().add(eClass);
		return eClass;
	}

	private static EAttribute newAttribute(EClass owner, String name) {
		return newAttribute(owner, name, EcorePackage.Literals.ESTRING);
	}

	private static EAttribute newAttribute(EClass owner, String name, EClassifier type) {
		EAttribute attribute = EcoreFactory.eINSTANCE.createEAttribute();
		attribute.setName(name);
		attribute.setEType(type);
		owner.getEStructuralFeatures().add(attribute);
		return attribute;
	}

	private static EReference newReference(EClass owner, String name, EClassifier type, boolean containment,
			boolean many) {
		EReference reference = EcoreFactory.eINSTANCE.createEReference();
		reference.setName(name);
		reference.setEType(type);
		reference.setContainment(containment);
		reference.setUpperBound(many ? -1 : 1);
		owner.getEStructuralFeatures().add(reference);
		return reference;
	}
}
