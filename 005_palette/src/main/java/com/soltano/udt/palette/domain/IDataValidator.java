/*
 * Empty interface with no methods, so implementing it adds no behavior.
 */
package com.soltano.udt.palette.domain;

public interface IDataValidator
{
}
