/*
 * Replacement of the maker's UIML DOM library, written from the project's callers: the UIML
 * <d-method> element.
 */
package com.soltano.dom.uiml;

import com.soltano.dom.exception.ModelException;
import java.util.List;

public interface D_Method extends UIMLElement {

	List<D_Param> getD_Params() throws ModelException;

	String getName();

	String getReturnType() throws ModelException;
}
