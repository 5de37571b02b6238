package com.soltano.udt.palette.generic.images;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;

/**
 * This class stores images that are used through the UDT palette and returns
 * ImageDescriptors for them. This class will instanciate the ImageRegistry
 * only when required (the first time the registry or a descriptor is
 * requested).
 *
 */
public class GenericPaletteImages {

  /** Path where images can be found */
  public static final String ICONS_PATH = "/img/";

  /** ImageRegistry to use to register and keep track of images */
  private static ImageRegistry imageRegistry;

  /** ImageDescriptors associated with their key */
  private static Map<String, ImageDescriptor> descriptors;


  /**
   * Declares all the images for the UDT palette.
   */
  private static final void declareImages() {
    // Every image is declared with register set to true, so getImage and getImageDescriptor both
    // work for every key. Paths are relative to the bundle root, and file names keep their spaces
    // as written.
    declareImage(GenericPaletteImageConstants.IMG_CURSOR_NORMAL, ICONS_PATH + "cursors/Normal.png", true);
    declareImage(GenericPaletteImageConstants.IMG_CURSOR_ALTERNATE, ICONS_PATH + "cursors/Alternate.png", true);
    declareImage(GenericPaletteImageConstants.IMG_CURSOR_UNAVAILABLE, ICONS_PATH + "cursors/Unavailable.png", true);
    declareImage(GenericPaletteImageConstants.IMG_CURSOR_TEXT, ICONS_PATH + "cursors/Text.png", true);
    declareImage(GenericPaletteImageConstants.IMG_CURSOR_LINK, ICONS_PATH + "cursors/Link.png", true);
    declareImage(GenericPaletteImageConstants.IMG_CURSOR_MOVE, ICONS_PATH + "cursors/Move.png", true);
    declareImage(GenericPaletteImageConstants.IMG_CURSOR_DIAG_RESIZE1, ICONS_PATH + "cursors/Diagonal Resize 1.png", true);
    declareImage(GenericPaletteImageConstants.IMG_CURSOR_DIAG_RESIZE2, ICONS_PATH + "cursors/Diagonal Resize 2.png", true);
    declareImage(GenericPaletteImageConstants.IMG_CURSOR_HORZ_RESIZE, ICONS_PATH + "cursors/Horizontal Resize.png", true);
    declareImage(GenericPaletteImageConstants.IMG_CURSOR_VERT_RESIZE, ICONS_PATH + "cursors/Vertical Resize.png", true);
    declareImage(GenericPaletteImageConstants.IMG_CURSOR_HELP, ICONS_PATH + "cursors/Help.png", true);
    declareImage(GenericPaletteImageConstants.IMG_CURSOR_PRECISION, ICONS_PATH + "cursors/Precision.png", true);
    declareImage(GenericPaletteImageConstants.IMG_CURSOR_HANDWRITING, ICONS_PATH + "cursors/Handwriting.png", true);
    declareImage(GenericPaletteImageConstants.IMG_ANCHOR_LINK, ICONS_PATH + "link.png", true);
    declareImage(GenericPaletteImageConstants.IMG_ANCHOR_PERCENT, ICONS_PATH + "percent.png", true);
    declareImage(GenericPaletteImageConstants.IMG_ROTATE_LEFT, ICONS_PATH + "rotateLeft.png", true);
    declareImage(GenericPaletteImageConstants.IMG_ROTATE_RIGHT, ICONS_PATH + "rotateRight.png", true);
    declareImage(GenericPaletteImageConstants.IMG_SKEW_HORZ, ICONS_PATH + "skewHorizontal.png", true);
    declareImage(GenericPaletteImageConstants.IMG_SKEW_VERT, ICONS_PATH + "skewVertical.png", true);
    declareImage(GenericPaletteImageConstants.IMG_ALIGN_TOP, ICONS_PATH + "align_top.png", true);
    declareImage(GenericPaletteImageConstants.IMG_ALIGN_VCENTER, ICONS_PATH + "align_vcenter.png", true);
    declareImage(GenericPaletteImageConstants.IMG_ALIGN_BOTTOM, ICONS_PATH + "align_bottom.png", true);
    declareImage(GenericPaletteImageConstants.IMG_ALIGN_LEFT, ICONS_PATH + "align_left.png", true);
    declareImage(GenericPaletteImageConstants.IMG_ALIGN_HCENTER, ICONS_PATH + "align_hcenter.png", true);
    declareImage(GenericPaletteImageConstants.IMG_ALIGN_RIGHT, ICONS_PATH + "align_right.png", true);
  }


  /**
   * Declares the image in the registered path with the given key.
   * Assumption is made that the image is located within this plugin
   * (com.soltano.udt.palette.generic) and that the FileLocator is able to
   * find it.
   * @param key Key to associate with the image
   * @param registeredPath Path where the image can be expected.
   * @param register Whether or not to register the image in the registry.
   */
  private static final void declareImage(final String key, final String registeredPath, final boolean register) {
    // The bundle id must match this plugin's symbolic name for the lookup to find the files.
    // FileLocator.find returns null when the path is not in the bundle.
    final URL imgURL = FileLocator.find(
        Platform.getBundle("com.soltano.udt.palette.generic"), //$NON-NLS-1$
        new Path(registeredPath),
        null);
    declareImage(key, ImageDescriptor.createFromURL(imgURL), register);
  }


  /**
   * Declares the image within this class using the provided descriptor.
   * This should be used if the image can not be declared using the
   * FileLocator.
   * @param key Key to associate with the image
   * @param descriptor ImageDescriptor to use
   * @param register Whether or not to register the image in the registry.
   */
  public static void declareImage(final String key, final ImageDescriptor descriptor, final boolean register) {
    // The descriptor always goes into the map, so getImageDescriptor finds every declared key.
    // getImage finds only keys declared with register set to true. ImageRegistry.put rejects a key
    // that is already in use, so each key may be registered once.
    getDescriptors().put(key, descriptor);
    if (register)
      getImageRegistry().put(key, descriptor);
  }


  /**
   * Returns the desired Image instance. You can not dispose that image
   * @param key Key to use to find the Image
   * @return the Image or null.
   */
  public static Image getImage(final String key) {
    // The image is owned by the registry and is disposed along with its display. Callers must not
    // dispose it. Returns null for a key that was not registered.
    return getImageRegistry().get(key);
  }


  /**
   * Returns the desired ImageDescriptor.
   * @param key Key to use to find the ImageDescriptor
   * @return the ImageDescriptor or null.
   */
  public static ImageDescriptor getImageDescriptor(final String key) {
    return getDescriptors().get(key);
  }


  /**
   * Returns the ImageRegistry. It instanciates a new ImageRegistry only if it
   * is not initialized.
   * @return ImageRegistry containing all the images declared for this
   *         palette.
   */
  public static ImageRegistry getImageRegistry() {
    // Initialization is lazy and not synchronized. Calls belong on the display thread, because the
    // no-argument ImageRegistry constructor needs the current thread's Display.
    if (imageRegistry == null)
      initializeImageRegistry();
    return imageRegistry;
  }


  /**
   * Returns the map containing all the ImageDescriptors with their keys.
   * @return Map with all the declared ImageDescriptor
   */
  private static Map<String, ImageDescriptor> getDescriptors() {
    // Either getter fills both fields, because initializeImageRegistry sets the registry and the
    // map together.
    if (descriptors == null)
      initializeImageRegistry();
    return descriptors;
  }


  /**
   * Initialize the ImageRegistry and the descriptor set.
   */
  private static void initializeImageRegistry() {
    // Both fields must be assigned before declareImages runs. declareImage calls getDescriptors
    // and getImageRegistry, and a null field would start initialization again part-way through.
    imageRegistry = new ImageRegistry();
    descriptors = new HashMap<String, ImageDescriptor>();
    declareImages();
  }

}
