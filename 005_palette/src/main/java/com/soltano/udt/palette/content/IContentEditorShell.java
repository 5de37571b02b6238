package com.soltano.udt.palette.content;

/**
 * Interface which shall must be implemented by any direct editor which returns
 * an internal shell that represents the locationof the object being edited.
 * This interface is used by the Property Bar to locate and map all created
 * shells so they can be properly hidden from selection in the workbench.
 * 
 * 
 *
 */
public interface IContentEditorShell {

}
