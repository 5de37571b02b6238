/*
 * Saves the editor's rendered interface image to a file the user picks. run gets a name from
 * acceptFileName, which keeps asking until the user cancels or gives a name with a supported
 * extension. It then confirms any overwrite and walks from the root edit part down to the body's
 * ImageFigure. Next it copies the SWT pixels into an RGB BufferedImage and writes it with ImageIO,
 * in the format mapped from the file extension. The last chosen file name is kept per action
 * instance to prefill the next dialog.
 */
package com.soltano.udt.action;

import com.soltano.udt.action.factory.UDTActionFactory;
import com.soltano.udt.editor.iface.InterfaceEditor;
import com.soltano.udt.images.UDTImages;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.RootEditPart;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.IWorkbenchPart;

public class ScreenshotAction extends AbstractUDTAction {

	public static  String ID = "com.harmona.udt.action.ScreenshotAction";

	/**
	 * The filter patterns and filter labels are parallel arrays: entry i of one matches entry i of
	 * the other.
	 */
	private static final String[] imageFormats = new String[] {"*.*", "*.bmp", "*.jpg", "*.png" };
	private static final String[] imageFormatNames = new String[] {"All Files [*.*]", "Windows Bitmap [*.bmp]", "JPeg [*.jpg]", "PNG [*.png]" };
	/**
	 * Static map from lower-case extension, dot included, to an ImageIO format name. Every
	 * constructor fills it, and repeated puts just overwrite the same entries.
	 */
	private static final Map<String, String> extensionToFormatName = new HashMap<String, String>();
	private String lastFileName = "screenshot";

	public ScreenshotAction(IWorkbenchPart part) {
		super(part); // super will init for you.
		extensionToFormatName.put(".jpg", "jpeg");
		extensionToFormatName.put(".jpeg", "jpeg");
		extensionToFormatName.put(".bmp", "bmp");
		extensionToFormatName.put(".png", "png");
	}

	/**
	 * Called from the superclass constructor, before this class's field initializers and
	 * constructor body run.
	 */
	protected void init() {
		setId(UDTActionFactory.SCREENSHOT.getId());
		setText("Screenshot");
		setToolTipText("Takes a Screenshot");
		setImageDescriptor(UDTImages.getImageDescriptor("IMG_CAMERA"));
		setEnabled(true);
	}

	public  void run() {
		String filename = acceptFileName();
		if (filename == null) return;
		InterfaceEditor editor = (InterfaceEditor) getWorkbenchPart();
		File file = new File(filename);
		// Asks again while the chosen file exists. Yes overwrites, No asks for another name and
		// checks that one too, and Cancel or closing the box aborts the screenshot.
		while (file.exists()) {
			int sel;
			MessageBox mb = new MessageBox(editor.getSite().getShell(), SWT.YES | SWT.NO | SWT.CANCEL);
			mb.setText("File Exists");
			mb.setMessage("The file " + filename + " already exists. Do you want to overwrite?");
			sel = mb.open();
			if (sel == SWT.YES)
				break;
			else if (sel == SWT.NO) {
				filename = acceptFileName();
				if (filename == null) return;
			} else {
				return; // cancel
			}
			file = new File(filename);
		}
		//grab the extension used by the user
		String extension = filename.substring(filename.lastIndexOf('.'));
		//grab the figure which holds the SWT bitmap we want
		ScrollingGraphicalViewer viewer = (ScrollingGraphicalViewer) editor.getAdapter(GraphicalViewer.class);
		RootEditPart root = viewer.getRootEditPart();
		// The body image is taken as the first child of the root's first child. This relies on the
		// edit part tree having that shape and on the body figure being an ImageFigure.
		AbstractGraphicalEditPart title = (AbstractGraphicalEditPart) root.getChildren().get(0);
		AbstractGraphicalEditPart body = (AbstractGraphicalEditPart) title.getChildren().get(0);
		IFigure figure = body.getFigure();
		//cast the figure to ImageFigure (assert this works)
		ImageFigure imgFigure = (ImageFigure) figure;
		//get image data for that figure
		ImageData data = imgFigure.getImage().getImageData();
		//construct an AWT image of the same size as the image data
		BufferedImage img = new BufferedImage(data.width,data.height, BufferedImage.TYPE_INT_RGB);
		//Copy the bitmap data from the SWT image to the AWT image
		for (int y=0; y< img.getHeight(); y++)
			for (int x=0; x < img.getWidth(); x++) {
				// getPixel returns the stored pixel value, and the palette turns it into RGB
				// components; any alpha is dropped because the target image is TYPE_INT_RGB.
				int pixel = data.getPixel(x, y);
				RGB argb = data.palette.getRGB(pixel);
				// Packs the components as 0xRRGGBB. For example, red 255, green 128 and blue 0
				// give 0xFF8000.
				int newPixel = (argb.red << 16) | (argb.green << 8) | argb.blue;
				img.setRGB(x, y, newPixel);
			}
		//write the image
		try {
			// The format name comes from the lower-cased extension. For example, "shot.JPG" gives
			// ".jpg", which maps to "jpeg".
			ImageIO.write(img, extensionToFormatName.get(extension.toLowerCase()), new File(filename));
		} catch (IOException e) {
			e.printStackTrace();
			showError("Could not write the image to " + filename + ": " + e.getMessage());
		}
	}

	/**
	 * Shows a save dialog prefilled with the last name. It reopens the dialog until the user
	 * cancels (null) or enters a name with a supported extension, and returns that full path.
	 */
	protected String acceptFileName() {
		FileDialog fd = new FileDialog(getWorkbenchPart().getSite().getShell(), SWT.SAVE);
		fd.setFileName(lastFileName);
		fd.setFilterExtensions(imageFormats);
		fd.setFilterNames(imageFormatNames);
		fd.setText("Choose a location for the image...");
		String filename = fd.open();
		while ((filename != null) &&  (filename.equals("") || ! isValidFilename(filename)))
		{
			if (filename.equals(""))
				showError("File name cannot be empty.");
			else
				showError("File name must contain a supported extension name.  (JPEG, PNG, BMP)");
			filename = fd.open();
		}
		//Hmmm.  Assuming we have only a user saving a file at any one time we can do this...
		//Otherwise this results in an inconsistent "last used filename" state.
		if(filename != null)
		{
			// Only the part after the last separator is kept, so the next dialog is prefilled with
			// the bare file name rather than the full path.
			lastFileName = filename.substring(filename.lastIndexOf(File.separator) + 1);
		}
		return filename;
	}

	/**
	 * A period must exist and must not be the first character. The tail from the last period is
	 * then matched against the map keys, ignoring case. For example, "a.PNG" gives ".PNG", which
	 * matches ".png", while ".png" alone fails because its period is at index 0.
	 */
	private boolean isValidFilename(String filename) {
		String tail = filename;
		int lastPeriod = tail.lastIndexOf(".");
		if(lastPeriod < 1) return false;
		tail = filename.substring(lastPeriod);
		for (String extension : extensionToFormatName.keySet()) {
			// Each key holds a single leading period, so this substring leaves the key unchanged.
			extension = extension.substring(extension.lastIndexOf("."));
			if(extension.toLowerCase().equalsIgnoreCase(tail))
				return true;
		}
		return false;
	}
	
	protected void showError(String msg){
		MessageDialog.openError(getWorkbenchPart().getSite().getShell(), "Error Taking Screenshot...", msg);
	}

	/**
	 * Enabled at all times, since taking a screenshot does not depend on the selection.
	 */
	protected boolean calculateEnabled() {
		return true;
	}
}
