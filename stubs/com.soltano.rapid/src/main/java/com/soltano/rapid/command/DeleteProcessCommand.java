/*
 * Replacement of the maker's process model library (com.soltano.rapid), written from the project's callers:
 * a command that deletes a process script file; undo writes the process back.
 */
package com.soltano.rapid.command;

import java.io.IOException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.URIConverter;
import org.eclipse.gef.commands.Command;

import com.soltano.rapid.RProcess;

public class DeleteProcessCommand extends Command {

	private final RProcess process;

	/** The process's resource and resource set, kept so that undo can save it again. */
	private Resource resource;
	private ResourceSet resourceSet;

	public DeleteProcessCommand(RProcess process) {
		this.process = process;
	}

	@Override
	public void execute() {
		if (resource == null) {
			resource = process.eResource();
			if (resource == null) {
				return;
			}
			resourceSet = resource.getResourceSet();
		}
		// The resource leaves its set, so that later look-ups do not find the deleted script; it stays loaded.
		if (resourceSet != null) {
			resourceSet.getResources().remove(resource);
		}
		try {
			URIConverter.INSTANCE.delete(resource.getURI(), null);
		} catch (IOException e) {
			e.printStackTrace();
		}
		refresh();
	}

	@Override
	public void undo() {
		if (resource == null) {
			return;
		}
		if (resourceSet != null) {
			resourceSet.getResources().add(resource);
		}
		try {
			resource.save(null);
		} catch (IOException e) {
			e.printStackTrace();
		}
		refresh();
	}

	/** Lets the workspace see the change of a script stored under a file: URI. */
	private void refresh() {
		if (!resource.getURI().isFile()) {
			return;
		}
		try {
			IFile file = ResourcesPlugin.getWorkspace().getRoot()
					.getFileForLocation(new Path(resource.getURI().toFileString()));
			if (file != null) {
				file.refreshLocal(IResource.DEPTH_ZERO, null);
			}
		} catch (IllegalStateException | CoreException e) {
			// no running workspace: the file itself is already deleted or written
		}
	}
}
