/*
 * String keys for the plug-in's images; UDTImages maps these keys to files under /img/ and looks
 * them up by value, not by field name. Every value equals its field name except IMG_SCREEN_24.
 */
package com.soltano.udt.images;

public class UDTImageConstants {
  
  /**
   * Mapped to UIMLNatureImage.gif.
   */
  public static final String IMG_UIML_PROJECT_NATURE          = "IMG_UIML_PROJECT_NATURE";
  
  /**
   * Each _DISABLED key has a file of its own, here Rename16.png and RenameDisabled16.png.
   */
  public static final String IMG_RENAME                       = "IMG_RENAME";
  public static final String IMG_RENAME_DISABLED              = "IMG_RENAME_DISABLED";
  /**
   * Maps to Brush128.png.
   */
  public static final String IMG_PAINTBRUSH                   = "IMG_PAINTBRUSH";
  public static final String IMG_DELETE                       = "IMG_DELETE";
  public static final String IMG_CAMERA                       = "IMG_CAMERA";
  public static final String IMG_LICENSE                      = "IMG_LICENSE";
  public static final String IMG_GRID                         = "IMG_GRID";
  public static final String IMG_SNAP                         = "IMG_SNAP";
  public static final String IMG_NEWSCREEN                    = "IMG_NEWSCREEN";
  /**
   * Maps to ToggleBorder.gif and ToggleBorderDisabled.gif; IMG_TOGGLE_MAGENTA likewise has its own
   * Disabled file.
   */
  public static final String IMG_TOGGLE_BORDER                = "IMG_TOGGLE_BORDER";
  public static final String IMG_TOGGLE_BORDER_DISABLED       = "IMG_TOGGLE_BORDER_DISABLED";
  public static final String IMG_TOGGLE_MAGENTA               = "IMG_TOGGLE_MAGENTA";
  public static final String IMG_TOGGLE_MAGENTA_DISABLED      = "IMG_TOGGLE_MAGENTA_DISABLED";
  public static final String IMG_CHANGE_TOP                   = "IMG_CHANGE_TOP";
  public static final String IMG_CHANGE_TOP_DISABLED          = "IMG_CHANGE_TOP_DISABLED";
  /**
   * The large variant: ChangeTop32.gif, against ChangeTop16.gif for IMG_CHANGE_TOP.
   */
  public static final String IMG_CHANGE_TOP_BIG               = "IMG_CHANGE_TOP_BIG";
  public static final String IMG_SHOW_PROPERTIES              = "IMG_SHOW_PROPERTIES";
  /**
   * Shares Properties16.png with IMG_SHOW_PROPERTIES, so the two show the same icon.
   */
  public static final String IMG_SHOW_OUTLINE                 = "IMG_SHOW_OUTLINE";
  /**
   * Maps to Animate16.gif, with Animate16GreyScale.gif as the disabled form.
   */
  public static final String IMG_ANIMATE                      = "IMG_ANIMATE";
  public static final String IMG_ANIMATE_DISABLED             = "IMG_ANIMATE_DISABLED";
  
  public static final String IMG_DISPLAY_UIML_VIEW            = "IMG_DISPLAY_UIML_VIEW";
  
  /**
   * Maps to uiml.gif; IMG_NEW_UIML_PROJECT maps to newUIMLprj.gif.
   */
  public static final String IMG_UIML_FILE                    = "IMG_UIML_FILE";
  public static final String IMG_NEW_UIML_PROJECT             = "IMG_NEW_UIML_PROJECT";
  
  /**
   * The _16 and _32 suffixes match the file names, such as CompositeWidget16.gif and
   * CompositeWidget32.gif.
   */
  public static final String IMG_COMPOSITE_WIDGET_16          = "IMG_COMPOSITE_WIDGET_16";
  public static final String IMG_COMPOSITE_WIDGET_DISABLED_16 = "IMG_COMPOSITE_WIDGET_DISABLED_16";
  public static final String IMG_COMPOSITE_WIDGET_32          = "IMG_COMPOSITE_WIDGET_32";
  public static final String IMG_COMPOSITE_WIDGET_DISABLED_32 = "IMG_COMPOSITE_WIDGET_DISABLED_32";

  /**
   * Connect and no-connect icons, each with a 16 and a 32 file.
   */
  public static final String IMG_COMPOSITE_WIDGET_CONNECT_16   = "IMG_COMPOSITE_WIDGET_CONNECT_16";
  public static final String IMG_COMPOSITE_WIDGET_CONNECT_32   = "IMG_COMPOSITE_WIDGET_CONNECT_32";
  public static final String IMG_COMPOSITE_WIDGET_NO_CONNECT_16 = "IMG_COMPOSITE_WIDGET_NO_CONNECT_16";
  public static final String IMG_COMPOSITE_WIDGET_NO_CONNECT_32 = "IMG_COMPOSITE_WIDGET_NO_CONNECT_32";

  public static final String IMG_MERGE                        = "IMG_MERGE";
  public static final String IMG_MERGE_DISABLED               = "IMG_MERGE_DISABLED";

  public static final String IMG_SEPARATE                     = "IMG_SEPARATE";

  /**
   * IMG_ALIGN_CENTER maps to align_hcenter.gif and IMG_ALIGN_MIDDLE to align_vcenter.gif, so
   * center is horizontal and middle vertical.
   */
  public static final String IMG_ALIGN_LEFT                   = "IMG_ALIGN_LEFT";
  public static final String IMG_ALIGN_RIGHT                  = "IMG_ALIGN_RIGHT";
  public static final String IMG_ALIGN_CENTER                 = "IMG_ALIGN_CENTER";
  public static final String IMG_ALIGN_TOP                    = "IMG_ALIGN_TOP";
  public static final String IMG_ALIGN_BOTTOM                 = "IMG_ALIGN_BOTTOM";
  public static final String IMG_ALIGN_MIDDLE                 = "IMG_ALIGN_MIDDLE";

  public static final String IMG_SET_ALIAS                    = "IMG_SET_ALIAS";
  public static final String IMG_SET_ALIAS_DISABLED           = "IMG_SET_ALIAS_DISABLED";
  
  /**
   * Maps to InteractionEditor.gif.
   */
  public static final String IMG_CREATE_RULE                  = "IMG_CREATE_RULE";
  
  public static final String IMG_STARTUP_SCREEN               = "IMG_STARTUP_SCREEN";
  public static final String IMG_TREE_ICON                    = "IMG_TREE_ICON";
  public static final String IMG_SCREEN                       = "IMG_SCREEN";
  /**
   * Its value is IMG_SCREEN24, without the underscore before 24, and it maps to 013-monitor2.png;
   * code that spells the key as a literal must use that value.
   */
  public static final String IMG_SCREEN_24                    = "IMG_SCREEN24";
  
  public static final String IMG_RESTORE_FROM_BACKUP          = "IMG_RESTORE_FROM_BACKUP";
  /**
   * The disabled file is RestoreFromBackupDisabled16.png while the enabled one is a gif.
   */
  public static final String IMG_RESTORE_FROM_BACKUP_DISABLED = "IMG_RESTORE_FROM_BACKUP_DISABLED";

  /**
   * Up16.gif and Down16.gif, each with its own Disabled16 file.
   */
  public static final String IMG_UP                          = "IMG_UP";
  public static final String IMG_UP_DISABLED                 = "IMG_UP_DISABLED";
  public static final String IMG_DOWN                        = "IMG_DOWN";
  public static final String IMG_DOWN_DISABLED               = "IMG_DOWN_DISABLED";

  /**
   * Project and screen actions come in enabled and disabled pairs, such as CreateProject16.gif and
   * CreateProjectDisabled16.gif.
   */
  public static final String IMG_CREATE_PROJECT               = "IMG_CREATE_PROJECT";
  public static final String IMG_CREATE_PROJECT_DISABLED      = "IMG_CREATE_PROJECT_DISABLED";
  public static final String IMG_DELETE_PROJECT               = "IMG_DELETE_PROJECT";
  public static final String IMG_DELETE_PROJECT_DISABLED      = "IMG_DELETE_PROJECT_DISABLED";
  public static final String IMG_CREATE_SCREEN                = "IMG_CREATE_SCREEN";
  public static final String IMG_CREATE_SCREEN_DISABLED       = "IMG_CREATE_SCREEN_DISABLED";
  public static final String IMG_DELETE_SCREEN                = "IMG_DELETE_SCREEN";
  public static final String IMG_DELETE_SCREEN_DISABLED       = "IMG_DELETE_SCREEN_DISABLED";
  /**
   * Maps to save.gif and, disabled, saveDisabled.gif.
   */
  public static final String IMG_SAVE                         = "IMG_SAVE";
  public static final String IMG_SAVE_DISABLED                = "IMG_SAVE_DISABLED";
}
