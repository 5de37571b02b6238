package com.soltano.udt.ui.wizard;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;

/**
 * UIMLProjectNature.
 */
public class UIMLProjectNature implements IProjectNature {

	/** The project nature ID. */
	public static String id = "com.soltano.udt.ui.wizard.UIMLProjectNature";

	/**
	 * Configures the project.
	 * @see IProjectNature#configure()
	 * @throws CoreException
	 */
	public void configure() throws CoreException {
	}

	/**
	 * Deconfigures the project.
	 * @see IProjectNature#deconfigure()
	 * @throws CoreException
	 */
	public void deconfigure() throws CoreException {
	}

	/**
	 * Returns the project that this nature contributed to.
	 * @return IProject the project.
	 * @see IProjectNature#getProject()
	 */
	public IProject getProject() {
		// No project is stored, because setProject discards its argument. This always returns
		// null.
		return null;
	}

	/**
	 * Sets the project.
	 * @param project IProject the project.
	 * @see IProjectNature
	 */
	public void setProject(IProject project) {
	}
}
