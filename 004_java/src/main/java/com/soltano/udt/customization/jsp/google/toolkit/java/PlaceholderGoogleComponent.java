package com.soltano.udt.customization.jsp.google.toolkit.java;

import com.soltano.renderer.ex.RendererException;
import com.soltano.renderer.toolkit.IPart;
import com.soltano.renderer.toolkit.java.JavaToolkitController;
import com.soltano.renderer.toolkit.java.components.util.ImagePlaceholderComponent;
import com.soltano.udt.customization.jsp.google.maps.Activator;

import javax.imageio.ImageIO;

/**
 * Specialized Java component for rendering Google Maps
 * 
 *
 */
public class PlaceholderGoogleComponent extends ImagePlaceholderComponent {

	/**
	 * Constructs
	 * 
	 * @param controller		the controller to use
	 * @param name			the name to use
	 * @param part			the part to dump
	 * @param format			the format to use
	 * @param id				the id to use
	 * @throws RendererException
	 */
	public PlaceholderGoogleComponent(JavaToolkitController controller, String name, IPart part, String format, String id) throws RendererException {
		super(controller, name, part, format, id);
		
		// Runs after the base constructor, so the image is set on a built component; both
		// constructors share this step.
		init();
	}

	/**
	 * Constructs
	 * 
	 * @param controller		the controller to use
	 * @param name			the name to use
	 * @param format			the format to use
	 * @param id				the id to use
	 */
	public PlaceholderGoogleComponent(JavaToolkitController controller, String name, String format, String id) {
		super(controller, name, format, id);
		
		init();
	}
	
	/**
	 * Initializes
	 */
	protected void init() {
		// Any failure here, such as a missing icon resource, is only printed, so construction
		// still succeeds and the component keeps whatever image the base class set.
		try {
			// Set our placeholder image
			setImage(ImageIO.read(Activator.getDefault().getBundle().getResource("resources/icons/map.png")));
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
}
