package com.soltano.udt.palette.image;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;

/**
 * Stores the images of the palette plug-in. The registry is created the first time an image or
 * a descriptor is requested, which must happen on the display thread.
 */
public class PaletteImages {

  /** Path where images can be found */
  public static final String ICONS_PATH = "/img/"; //$NON-NLS-1$

  private static ImageRegistry imageRegistry;

  private static Map<String, ImageDescriptor> descriptors;

  private static final void declareImages() {
    declareImage(PaletteImageConstants.IMG_LINE_CURSOR, ICONS_PATH + "LineCursor.gif"); //$NON-NLS-1$
    declareImage(PaletteImageConstants.IMG_LINE_CURSOR_MASK, ICONS_PATH + "LineCursorMask.gif"); //$NON-NLS-1$
    declareImage(PaletteImageConstants.IMG_LIQUIDAPPS_LOGO, ICONS_PATH + "Logo.png"); //$NON-NLS-1$
  }

  private static final void declareImage(final String key, final String path) {
    // A missing file gives the missing-image descriptor, never null.
    ImageDescriptor descriptor = ImageDescriptor.createFromURL(
        FileLocator.find(Platform.getBundle("com.soltano.udt.palette"), new Path(path), null)); //$NON-NLS-1$
    descriptors.put(key, descriptor);
    imageRegistry.put(key, descriptor);
  }

  /**
   * Returns the registry's image; callers must not dispose it.
   */
  public static Image getImage(final String key) {
    initializeImageRegistry();
    return imageRegistry.get(key);
  }

  public static ImageDescriptor getImageDescriptor(final String key) {
    initializeImageRegistry();
    return descriptors.get(key);
  }

  private static void initializeImageRegistry() {
    if (imageRegistry == null) {
      imageRegistry = new ImageRegistry();
      descriptors = new HashMap<String, ImageDescriptor>();
      declareImages();
    }
  }
}
