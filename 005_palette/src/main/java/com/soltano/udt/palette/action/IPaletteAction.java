package com.soltano.udt.palette.action;

import org.eclipse.jface.action.IAction;

/**
 * Interface for Configuration Actions
 * 
 *
 */
public interface IPaletteAction extends IAction {

}
