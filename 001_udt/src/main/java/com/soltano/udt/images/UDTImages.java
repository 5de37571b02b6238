package com.soltano.udt.images;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;

/**
 * Provides the images for the UDT editor and model tree.
 * 
 */
public class UDTImages {
  
  /**
   * Created together with the registry by initializeImageRegistry and null before first access.
   * Holds every declared descriptor, whether registered or not.
   */
  private static Map< String,ImageDescriptor > descriptors;
  /**
   * The no-argument ImageRegistry binds to the current SWT display, so first access must happen on
   * the UI thread; its images are disposed along with that display.
   */
  private static ImageRegistry imageRegistry;

  /**
   * Defines the constant for the base name of icon resources
   */
  public final static String ICONS_PATH = "/img/"; //$NON-NLS-1$
  
  /**
   * Maps all custom images to the correct paths and descriptors
   */
  private static final void declareImages() {
    // Each name may be declared only once here, because a second registered put under the same key
    // makes ImageRegistry throw and aborts initialisation. Two names may share one file, as
    // IMG_SHOW_PROPERTIES and IMG_SHOW_OUTLINE do.
    declareImage(UDTImageConstants.IMG_UIML_PROJECT_NATURE         ,ICONS_PATH + "UIMLNatureImage.gif",true); //$NON-NLS-1$
    declareImage(UDTImageConstants.IMG_RENAME                      ,ICONS_PATH + "Rename16.png",true); //$NON-NLS-1$
    declareImage(UDTImageConstants.IMG_RENAME_DISABLED             ,ICONS_PATH + "RenameDisabled16.png",true); //$NON-NLS-1$
  
    declareImage(UDTImageConstants.IMG_DELETE                      ,ICONS_PATH + "Delete16.png",true); //$NON-NLS-1$
    declareImage(UDTImageConstants.IMG_PAINTBRUSH                  ,ICONS_PATH + "Brush128.png",true);  //$NON-NLS-1$
    declareImage(UDTImageConstants.IMG_CAMERA                      ,ICONS_PATH + "Camera16.png", true);   //$NON-NLS-1$
    declareImage(UDTImageConstants.IMG_LICENSE                     ,ICONS_PATH + "LicenseKey16.png", true);   //$NON-NLS-1$
    declareImage(UDTImageConstants.IMG_GRID                        ,ICONS_PATH + "Grid16.png", true);   //$NON-NLS-1$
    declareImage(UDTImageConstants.IMG_SNAP                        ,ICONS_PATH + "Snap16.gif", true);   //$NON-NLS-1$
    declareImage(UDTImageConstants.IMG_NEWSCREEN                   ,ICONS_PATH + "NewScreen16.png", true);   //$NON-NLS-1$
    declareImage(UDTImageConstants.IMG_ANIMATE                     ,ICONS_PATH + "Animate16.gif", true);   //$NON-NLS-1$
    declareImage(UDTImageConstants.IMG_ANIMATE_DISABLED            ,ICONS_PATH + "Animate16GreyScale.gif", true);   //$NON-NLS-1$
    declareImage(UDTImageConstants.IMG_TOGGLE_BORDER               ,ICONS_PATH + "ToggleBorder.gif", true);   //$NON-NLS-1$
    declareImage(UDTImageConstants.IMG_TOGGLE_BORDER_DISABLED      ,ICONS_PATH + "ToggleBorderDisabled.gif", true);   //$NON-NLS-1$
    declareImage(UDTImageConstants.IMG_TOGGLE_MAGENTA              ,ICONS_PATH + "ToggleMagenta.gif", true);   //$NON-NLS-1$
    declareImage(UDTImageConstants.IMG_TOGGLE_MAGENTA_DISABLED     ,ICONS_PATH + "ToggleMagentaDisabled.gif", true);   //$NON-NLS-1$
    declareImage(UDTImageConstants.IMG_CHANGE_TOP                  ,ICONS_PATH + "ChangeTop16.gif", true);   //$NON-NLS-1$
    declareImage(UDTImageConstants.IMG_CHANGE_TOP_DISABLED         ,ICONS_PATH + "ChangeTopDisabled16.gif", true);   //$NON-NLS-1$
    declareImage(UDTImageConstants.IMG_CHANGE_TOP_BIG              ,ICONS_PATH + "ChangeTop32.gif", true);   //$NON-NLS-1$
    declareImage(UDTImageConstants.IMG_SHOW_PROPERTIES             ,ICONS_PATH + "Properties16.png", true);   //$NON-NLS-1$
    declareImage(UDTImageConstants.IMG_SHOW_OUTLINE                ,ICONS_PATH + "Properties16.png", true);   //$NON-NLS-1$

    declareImage(UDTImageConstants.IMG_DISPLAY_UIML_VIEW           ,ICONS_PATH + "DisplayUIML.gif",true);  //$NON-NLS-1$
    
    declareImage(UDTImageConstants.IMG_UIML_FILE                   ,ICONS_PATH + "uiml.gif",true);  //$NON-NLS-1$
    declareImage(UDTImageConstants.IMG_NEW_UIML_PROJECT            ,ICONS_PATH + "newUIMLprj.gif",true);  //$NON-NLS-1$
    
    declareImage(UDTImageConstants.IMG_COMPOSITE_WIDGET_16         ,ICONS_PATH + "CompositeWidget16.gif",true);  //$NON-NLS-1$
    declareImage(UDTImageConstants.IMG_COMPOSITE_WIDGET_DISABLED_16,ICONS_PATH + "CompositeWidgetDisabled16.gif",true); //$NON-NLS-1$
    declareImage(UDTImageConstants.IMG_COMPOSITE_WIDGET_32         ,ICONS_PATH + "CompositeWidget32.gif",true);  //$NON-NLS-1$
    declareImage(UDTImageConstants.IMG_COMPOSITE_WIDGET_DISABLED_32,ICONS_PATH + "CompositeWidgetDisabled32.gif",true); //$NON-NLS-1$

    declareImage(UDTImageConstants.IMG_COMPOSITE_WIDGET_CONNECT_16   ,ICONS_PATH + "CompositeWidgetConnect16.gif",true);  //$NON-NLS-1$
    declareImage(UDTImageConstants.IMG_COMPOSITE_WIDGET_CONNECT_32   ,ICONS_PATH + "CompositeWidgetConnect32.gif",true);  //$NON-NLS-1$
    declareImage(UDTImageConstants.IMG_COMPOSITE_WIDGET_NO_CONNECT_16,ICONS_PATH + "CompositeWidgetNoConnect16.gif",true);  //$NON-NLS-1$
    declareImage(UDTImageConstants.IMG_COMPOSITE_WIDGET_NO_CONNECT_32,ICONS_PATH + "CompositeWidgetNoConnect32.gif",true);  //$NON-NLS-1$

    declareImage(UDTImageConstants.IMG_MERGE                         ,ICONS_PATH + "Merge16.gif",true);  //$NON-NLS-1$
    declareImage(UDTImageConstants.IMG_MERGE_DISABLED                ,ICONS_PATH + "MergeDisabled16.gif",true);  //$NON-NLS-1$
    declareImage(UDTImageConstants.IMG_SEPARATE                      ,ICONS_PATH + "Separate16.gif",true);  //$NON-NLS-1$

    declareImage(UDTImageConstants.IMG_ALIGN_LEFT                    ,ICONS_PATH + "align_left.gif",true);  //$NON-NLS-1$
    declareImage(UDTImageConstants.IMG_ALIGN_RIGHT                   ,ICONS_PATH + "align_right.gif",true);  //$NON-NLS-1$
    declareImage(UDTImageConstants.IMG_ALIGN_CENTER                  ,ICONS_PATH + "align_hcenter.gif",true);  //$NON-NLS-1$
    declareImage(UDTImageConstants.IMG_ALIGN_TOP                     ,ICONS_PATH + "align_top.gif",true);  //$NON-NLS-1$ 
    declareImage(UDTImageConstants.IMG_ALIGN_BOTTOM                  ,ICONS_PATH + "align_bottem.gif",true);  //$NON-NLS-1$
    declareImage(UDTImageConstants.IMG_ALIGN_MIDDLE                  ,ICONS_PATH + "align_vcenter.gif",true);  //$NON-NLS-1$

    declareImage(UDTImageConstants.IMG_SET_ALIAS                     ,ICONS_PATH + "SetAlias.gif",true);  //$NON-NLS-1$
    declareImage(UDTImageConstants.IMG_SET_ALIAS_DISABLED            ,ICONS_PATH + "SetAliasDisabled.gif",true);  //$NON-NLS-1$

    declareImage(UDTImageConstants.IMG_CREATE_RULE                   ,ICONS_PATH + "InteractionEditor.gif",true);  //$NON-NLS-1$
    
    declareImage(UDTImageConstants.IMG_STARTUP_SCREEN                ,ICONS_PATH + "StartupScreen.png",true);  //$NON-NLS-1$
    
    declareImage(UDTImageConstants.IMG_RESTORE_FROM_BACKUP           ,ICONS_PATH + "RestoreFromBackup16.gif",true);  //$NON-NLS-1$
    declareImage(UDTImageConstants.IMG_RESTORE_FROM_BACKUP_DISABLED  ,ICONS_PATH + "RestoreFromBackupDisabled16.png",true);  //$NON-NLS-1$
    
    declareImage(UDTImageConstants.IMG_UP                            ,ICONS_PATH + "Up16.gif",true);  //$NON-NLS-1$
    declareImage(UDTImageConstants.IMG_UP_DISABLED                   ,ICONS_PATH + "UpDisabled16.gif",true);  //$NON-NLS-1$
    declareImage(UDTImageConstants.IMG_DOWN                          ,ICONS_PATH + "Down16.gif",true);  //$NON-NLS-1$
    declareImage(UDTImageConstants.IMG_DOWN_DISABLED                 ,ICONS_PATH + "DownDisabled16.gif",true);  //$NON-NLS-1$

    declareImage(UDTImageConstants.IMG_CREATE_PROJECT                ,ICONS_PATH + "CreateProject16.gif",true);  //$NON-NLS-1$
    declareImage(UDTImageConstants.IMG_CREATE_PROJECT_DISABLED       ,ICONS_PATH + "CreateProjectDisabled16.gif",true);  //$NON-NLS-1$
    declareImage(UDTImageConstants.IMG_DELETE_PROJECT                ,ICONS_PATH + "DeleteProject16.gif",true);  //$NON-NLS-1$
    declareImage(UDTImageConstants.IMG_DELETE_PROJECT_DISABLED       ,ICONS_PATH + "DeleteProjectDisabled16.gif",true);  //$NON-NLS-1$
    declareImage(UDTImageConstants.IMG_CREATE_SCREEN                 ,ICONS_PATH + "CreateScreen16.gif",true);  //$NON-NLS-1$
    declareImage(UDTImageConstants.IMG_CREATE_SCREEN_DISABLED        ,ICONS_PATH + "CreateScreenDisabled16.gif",true);  //$NON-NLS-1$
    declareImage(UDTImageConstants.IMG_DELETE_SCREEN                 ,ICONS_PATH + "DeleteScreen16.gif",true);  //$NON-NLS-1$
    declareImage(UDTImageConstants.IMG_DELETE_SCREEN_DISABLED        ,ICONS_PATH + "DeleteScreentDisabled16.gif",true);  //$NON-NLS-1$
    
    declareImage(UDTImageConstants.IMG_SAVE                          ,ICONS_PATH + "save.gif",true);  //$NON-NLS-1$
    declareImage(UDTImageConstants.IMG_SAVE_DISABLED                 ,ICONS_PATH + "saveDisabled.gif",true);  //$NON-NLS-1$
    
    declareImage(UDTImageConstants.IMG_SCREEN                        ,ICONS_PATH + "Screen16.gif",true);  //$NON-NLS-1$

    declareImage(UDTImageConstants.IMG_SCREEN_24                        ,ICONS_PATH + "013-monitor2.png",true);  //$NON-NLS-1$
  }

  /**
   * Maps a String containing the name of an image to an ImageDescriptor which represents
   * the described image
   * 
   * @param name
   *          name of the image the descriptor will map to
   * @param path
   *          relative path to the resource of the image
   * @param register
   *          true if the image is also put into the image registry
   */
  private static final void declareImage(final String name, final String path, final boolean register) {
    // FileLocator.find returns null for a missing file, and createFromURL turns null into the
    // missing-image descriptor, so a wrong path shows a placeholder instead of failing here.
    declareImage( name, ImageDescriptor.createFromURL( FileLocator.find( Platform.getBundle( "com.soltano.udt" ), //$NON-NLS-1$
                                                                         new Path( path ),
                                                                         null ) ),
                                                                         register );
  }

  /**
   * Descriptor for a predefined image which can be referenced by the value of name
   * 
   * @param name
   *          name of the image the descriptor will map to
   * @param descriptor
   *          ImageDescriptor object describing the image
   */
  public static void declareImage(final String name, final ImageDescriptor descriptor, final boolean register) {
    // A later declaration of the same name silently replaces its map entry.
    getDescriptors().put( name, descriptor );
    if (register) {
      // The registry keeps the descriptor and creates the Image on first get; putting a name that
      // is already registered throws IllegalArgumentException.
      getImageRegistry().put( name, descriptor );
    }
  }

  /**
   * Image which can be referenced by the value of name
   * 
   * @param name
   *          of the image
   * @return SWT Image
   */
  public static org.eclipse.swt.graphics.Image getImage(final String name) {
    // Returns null for an undeclared or unregistered name. The Image belongs to the registry, and
    // callers must not dispose it.
    return getImageRegistry().get( name );
  }

  /**
   * Accessor for the ImageDescriptor of the image specified in name
   * 
   * @param name
   *          of the image
   * @return ImageDescriptor for the requested Image
   */
  public static ImageDescriptor getImageDescriptor(final String name) {
    return (ImageDescriptor) getDescriptors().get( name );
  }

  /**
   * Accessor for the ImageRegistry
   * 
   * @return the ImageRegistry for the images defined in this class
   */
  public static ImageRegistry getImageRegistry() {
    // Not synchronized; the first call to either getter loads every declared descriptor.
    if (imageRegistry == null) {
      initializeImageRegistry();
    }
    return imageRegistry;
  }

  /**
   * Lazy singleton for the HashMap which contains the image descriptors
   * 
   * @return HashMap with image descriptors
   */
  private static Map< String,ImageDescriptor > getDescriptors() {
    if (descriptors == null) {
      // Either getter initialises both fields, since they are always created together.
      initializeImageRegistry();
    }
    return descriptors;
  }

  /**
   * Initializes the descriptor map and the map containing the images
   */
  private static void initializeImageRegistry() {
    // Both fields must be assigned before declareImages runs, because it calls back into
    // getDescriptors and getImageRegistry, which would re-enter this method while either field is
    // still null.
    imageRegistry = new ImageRegistry();
    descriptors = new HashMap< String,ImageDescriptor >();
    declareImages();
  }
}
