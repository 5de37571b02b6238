package com.soltano.udt.editor;

import com.soltano.dom.uiml.UIMLProject;

/**
 * Interface implemented by classes capable of being
 * refreshed when a project changes.
 */
public interface IUDTProjectEditor {
    /**
     * Indicates that this editor implementation should
     * be refreshed due to the change of the given project.
     */
    public void refresh(UIMLProject proj);
}
