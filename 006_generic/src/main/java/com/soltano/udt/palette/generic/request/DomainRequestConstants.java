package com.soltano.udt.palette.generic.request;

/**
 * Domain request constants.
 */
public interface DomainRequestConstants {
		
	/**
	 * Create line request
	 */
	public static final String REQ_CREATE_LINE = "create line";
	
}
