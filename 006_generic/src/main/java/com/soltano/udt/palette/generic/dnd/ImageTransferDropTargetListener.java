/*
 * Accepts files dropped onto the editor and passes the first one to an ImageTranslator as an image
 * source. updateTargetRequest marks the request as supported only when the first file's extension
 * is jpg, png or bmp. handleDrop fills the request's ImageTranslatorModel, which getData creates
 * empty, with the dropped path and the current project's name before the inherited drop handling
 * applies it. Every constructor lets the produced command decide whether the drop is enabled.
 */
package com.soltano.udt.palette.generic.dnd;

import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.dom.uiml.Part;
import com.soltano.udt.palette.content.ContentTranslator;
import com.soltano.udt.palette.dnd.ContentTransferDropTargetListener;
import com.soltano.udt.palette.generic.content.translator.ImageTranslator;
import com.soltano.udt.palette.request.DropTargetRequest;
import com.soltano.ui.dialog.image.ImageTranslatorModel;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;

public class ImageTransferDropTargetListener extends
		ContentTransferDropTargetListener<ImageTranslatorModel, Part> {

	/**
	 * Membership is checked case-sensitively against the bare extension, so "photo.JPG" gives
	 * "JPG" and is rejected; a file with no extension gives null, which is also rejected.
	 */
	private static final Set<String> supportedExtensions = new HashSet<String>();

	static {
		supportedExtensions.add("jpg");
		supportedExtensions.add("png");
		supportedExtensions.add("bmp");
	}

	public ImageTransferDropTargetListener() {
		super();
		this.setEnablementDeterminedByCommand(true);
	}

	public ImageTransferDropTargetListener(EditPartViewer viewer) {
		super(viewer);
		this.setEnablementDeterminedByCommand(true);
	}

	public ImageTransferDropTargetListener(EditPartViewer viewer,
			Transfer xfer) {
		super(viewer, xfer);
		this.setEnablementDeterminedByCommand(true);
	}

	@Override
	protected ImageTranslatorModel getData() {
		return new ImageTranslatorModel();
	}

	@Override
	protected void handleDrop() {
		IProject project = WorkbenchHelper.getInstance().getCurrentProject();

		DropTargetRequest request = (DropTargetRequest) getTargetRequest();

		ImageTranslatorModel data = (ImageTranslatorModel) request.getData();

		// FileTransfer data is an array of OS file paths, and only the first dropped file is used.
		String[] urls = (String[]) getCurrentEvent().data;
		String url = urls[0];

		String projectName = project.getName();

		data.setImgSource(url);
		data.setProjectName(projectName);

		super.handleDrop();
	}

	@Override
	protected void updateTargetRequest() {
		super.updateTargetRequest();
		DropTargetRequest request = (DropTargetRequest) getTargetRequest();
		DropTargetEvent event = getCurrentEvent();
		String[] urls = (String[]) event.data;
		boolean isValid = true;

		if (urls != null) {
			String url = urls[0];
			IPath path = Path.fromOSString(url);

			String extension = path.getFileExtension();
			isValid = supportedExtensions.contains(extension);
		}

		request.setSupportedFormat(isValid);
	}

	/**
	 * Returns a new ImageTranslator on each call.
	 */
	protected ContentTranslator<ImageTranslatorModel, Part> getTranslator() {
		return new ImageTranslator();
	}

	@Override
	protected boolean isEnablementDeterminedByCommand() {
		return super.isEnablementDeterminedByCommand();
	}

	/**
	 * Limits this listener to OS file transfers.
	 */
	protected Transfer getSupportedTransfer() {
		return FileTransfer.getInstance();
	}
}
