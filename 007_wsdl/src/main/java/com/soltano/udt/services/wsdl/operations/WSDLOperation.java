/*
 * Mutable description of one port type operation as exposed at one SOAP port. It holds the
 * operation name, return type, parameters and header-derived authentication parameters, plus
 * service and namespace names, the SOAP address and a flag for encoded use. WSDLOperationsParser
 * fills it through the setters, and toString renders it as a framed multi-line text block.
 */
package com.soltano.udt.services.wsdl.operations;

import com.soltano.udt.services.wsdl.types.ServiceType;

import java.util.LinkedList;
import java.util.List;

public class WSDLOperation {
	
	private String operationName;
	/**
	 * Null means no result, and toString then prints "void".
	 */
	private ServiceType returnType;  
	/**
	 * Both lists start empty. The getters return these live lists rather than copies, and the
	 * setters replace them with the caller's list, so a later addParameter appends to that list.
	 */
	private List<ServiceType> parameters;
	private String servicePortName;
	private String targetNamespace;
	private String serviceName;
	private List<ServiceType> authenticationParams;
	/**
	 * Set by the parser to the location of the port's soap:address.
	 */
	private String SOAPAddress;
	private boolean isEncoded = false;

	public WSDLOperation(String operationName){
		this.operationName = operationName;
		this.parameters = new LinkedList<ServiceType>();
		this.authenticationParams = new LinkedList<ServiceType>();
		this.returnType = null;
	}
	
	/**
	 * Stays false until the parser sets it.
	 */
	public boolean getIsEncoded(){
		return isEncoded;
	}
	
	public String getOperationName(){
		return operationName;
	}
	
	public ServiceType getReturnType(){
		return returnType;
	}
	
	public List<ServiceType> getParameters(){
		return parameters;
	}
	
	public List<ServiceType> getAuthenticationParameters(){
		return authenticationParams;
	}
	
	public String getServicePortName(){
		return servicePortName;
	}
	
	public String getSOAPAddress(){
		return SOAPAddress;
	}
	
	public String getTargetNamespace(){
		return targetNamespace;
	}
		
	public void setReturnType(ServiceType type){
		this.returnType = type;
	}
	
	public void setParameters(List<ServiceType> parameters){
		this.parameters = parameters;
	}
	
	public void addParameter(ServiceType type){
		this.parameters.add(type);
	}
	
	public void setServicePortName(String name){
		this.servicePortName = name;
	}
	
	public void setTargetNamespace(String spaceName){
		this.targetNamespace = spaceName;
	}
	
	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
	
	public void setSOAPAddress(String address){
		this.SOAPAddress = address;
	}
	
	public void setAuthenticationParams(List<ServiceType> params){
		this.authenticationParams = params;
	}
	
	public void setIsEncoded(boolean isEncoded){
		this.isEncoded = isEncoded;
	}
	
	
	
	@Override
	public String toString(){
		StringBuffer ret = new StringBuffer(); 
		String separator = "******************************************************\n";
		
		ret.append(separator);
		ret.append(String.format("Opeartion Name: %s\n", operationName));
		
		String returnTypeString = "void";
		
		if (returnType != null){
			returnTypeString = returnType.toString();
		}
		ret.append(String.format("ReturnType: \n\t%s \n\n", returnTypeString));
		ret.append("Parameters:\n");
		
		for (int i = 0; i < parameters.size(); i++){
			ServiceType param = parameters.get(i);
			// Parameters are labelled by their component name, and authentication parameters below
			// by their list index.
			ret.append(String.format("Parameter %s : %s \n", param.getComponentName(), param.toString()));
		}
		
		ret.append("\n\n");
		ret.append("Authentication Parameters:\n");
		
		for (int i = 0; i < authenticationParams.size(); i++){
			ServiceType param = authenticationParams.get(i);
			ret.append(String.format("Parameter %s : %s \n", i, param.toString()));
		}
		
		ret.append("\n\n");
		
		// Unset names are shown as the text "null".
		String targetNamespaceText = targetNamespace;
		if (targetNamespaceText == null){
			targetNamespaceText = "null";
		}
		
		ret.append(String.format("Target Namespace: %s\n", targetNamespaceText));
		
		String serviceNameText = serviceName;
		if (serviceNameText == null){
			serviceNameText = "null";
		}
		
		ret.append(String.format("Service: %s\n", serviceNameText));
		
		String servicePortNameText = servicePortName;
		if (servicePortNameText == null){
			servicePortNameText = "null";
		}
		
		ret.append(String.format("Service Port: %s\n", servicePortNameText));
		ret.append(separator);
		
		return ret.toString();
	}

}
