/*
 * Replacement of the maker's process model library (com.soltano.rapid), written from the project's callers:
 * the factory of the process model, also used by EMF when it loads or copies a process.
 */
package com.soltano.rapid.impl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

import com.soltano.rapid.*;

public class RapidFactoryImpl extends EFactoryImpl implements RapidFactory {

	/** Returns the factory of the registered package. */
	public static RapidFactory init() {
		return (RapidFactory) RapidPackageImpl.eINSTANCE.getEFactoryInstance();
	}

	@Override
	public EObject create(EClass eClass) {
		if (eClass == RapidPackageImpl.PROCESS) return createRProcess();
		if (eClass == RapidPackageImpl.META_DATA) return new RMetaDataImpl();
		if (eClass == RapidPackageImpl.INVOKE) return createRInvoke();
		if (eClass == RapidPackageImpl.MAP) return createRMap();
		if (eClass == RapidPackageImpl.ADD) return createRAdd();
		if (eClass == RapidPackageImpl.LITERAL) return createRLiteral();
		if (eClass == RapidPackageImpl.TYPE) return createRType();
		if (eClass == RapidPackageImpl.CONNECTION_DEFINITION) return createRConnectionDefinition();
		if (eClass == RapidPackageImpl.UIML_CONNECTION_INFORMATION) return createRUIMLConnectionInformation();
		if (eClass == RapidPackageImpl.PROCESS_INPUT) return new RProcessInputImpl();
		if (eClass == RapidPackageImpl.PROCESS_OUTPUT) return new RProcessOutputImpl();
		if (eClass == RapidPackageImpl.CONCRETE_INPUT) return new RConcreteInputImpl();
		if (eClass == RapidPackageImpl.CONCRETE_OUTPUT) return new RConcreteOutputImpl();
		throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
	}

	/** Reads RTypeEnum values as the Java enum, not as their EEnum literals. */
	@Override
	public Object createFromString(EDataType eDataType, String value) {
		Object result = super.createFromString(eDataType, value);
		return result instanceof EEnumLiteral ? ((EEnumLiteral) result).getInstance() : result;
	}

	@Override
	public RProcess createRProcess() {
		RProcess process = new RProcessImpl();
		process.eSet(RapidPackageImpl.META_DATA_REF, new RMetaDataImpl());
		return process;
	}

	@Override
	public RInvoke createRInvoke() {
		return new RInvokeImpl();
	}

	@Override
	public RMap createRMap() {
		return new RMapImpl();
	}

	@Override
	public RAdd createRAdd() {
		return new RAddImpl();
	}

	@Override
	public RLiteral createRLiteral() {
		return new RLiteralImpl();
	}

	@Override
	public RType createRType() {
		return new RTypeImpl();
	}

	@Override
	public RConnectionDefinition createRConnectionDefinition() {
		return new RConnectionDefinitionImpl();
	}

	@Override
	public RUIMLConnectionInformation createRUIMLConnectionInformation() {
		return new RUIMLConnectionInformationImpl();
	}
}
