package com.soltano.udt.job;

import com.soltano.core.util.SoltanoLogger;
import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.dom.uiml.Part;
import com.soltano.renderer.communication.Response;
import com.soltano.renderer.communication.ToolkitImageData;
import com.soltano.renderer.utility.SWTImageMerger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.progress.UIJob;

/**
 * UI job that merges the image delivered by the renderer into the figure of the top level edit part,
 * saves the result as a thumbnail and repaints the figure.
 */
public class ApplyImageJob extends UIJob {
	/**
	 * The response is read only when the job runs, so the image it holds at that moment is the one
	 * merged.
	 */
	private Response response=null;
	private GraphicalEditPart topLevel=null;
	
	public ApplyImageJob(String name, Response response, GraphicalEditPart topLevel) {
		super(name);
		this.response = response;
		this.topLevel = topLevel;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.progress.UIJob#runInUIThread(org.eclipse.core.runtime.IProgressMonitor)
	 */
	@Override
	public IStatus runInUIThread(IProgressMonitor monitor) {
		monitor.beginTask("Copying widgets to composite library.", IProgressMonitor.UNKNOWN);
		
		try {
			ToolkitImageData tid = response.getImage();
			if (tid != null){
				// These casts expect a Part model and an ImageFigure figure. Any other type throws
				// ClassCastException, which is logged below.
				Part model = (Part)topLevel.getModel();
				ImageFigure imf = (ImageFigure)topLevel.getFigure();
				SWTImageMerger merger = new SWTImageMerger();
				Image preview = merger.merge(imf.getImage(), tid);
	
				// The thumbnail is saved before the figure gets the merged image.
				updateThumbnail(model, preview);
				imf.setImage(preview);
				imf.repaint();
			}
		}
		catch (Exception e ) {
			e.printStackTrace();
			SoltanoLogger.error("com.soltano.udt", e.getMessage(), e);
		}
		finally {
			monitor.done();
		}
		
		// OK is returned even when merging failed; the error is only logged.
		return Status.OK_STATUS;
	}
	
	/**
	 * Saves the image as thumbnail, either for the file of the part's document or for the part itself,
	 * depending on the viewer's "image by document" property.
	 * 
	 * @param model
	 * @param image
	 */
	protected void updateThumbnail(Part model, Image image) {
		WorkbenchHelper helper = WorkbenchHelper.getInstance();
		Boolean byDoc = (Boolean) ((GraphicalViewer)topLevel.getViewer()).getProperty(
				"image by document");
		// Unboxing throws NullPointerException if the viewer has no "image by document" property.
		// When called from runInUIThread, that exception is logged there.
		if ( byDoc ) {
			helper.saveImageFor(helper.getFileFor(model.getDocument()).getProjectRelativePath(), image);
		}
		else {
			helper.saveImageFor(model, image);
		}
	}
}
