package com.soltano.udt.editpart;

import com.soltano.udt.palette.domain.IDomainDependant;

/**
 * EditPart extension offering an interface, ensuring implementors can store and retrieve a Domain reference
 */
public interface IDomainEditPart
	extends IDomainDependant 
{
	/**
	 * Obtain the model of this EditPart
	 * @return the model
	 */
	public Object getModel();	
}
