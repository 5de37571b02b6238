/*
 * Implemented by objects that hold a settable reference to a UIMLProject.
 */
package com.soltano.udt.palette.domain;

import com.soltano.dom.uiml.UIMLProject;

public interface IProjectMember
{
	public UIMLProject getProject();

	public void setProject( UIMLProject project );
}
