/*
 * Implemented by objects that can report the Domain they belong to.
 */
package com.soltano.udt.palette.domain;

public interface IDomainDependant
{
	public Domain getDomain();
}
