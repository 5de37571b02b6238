/*
 * Supplies the string keys under which GenericPaletteImages declares and looks up each palette
 * image; each constant's value equals its own name, so keys stay distinct as long as the names do.
 */
package com.soltano.udt.palette.generic.images;

/**
 * Holds only static constants, so there is no state to share or initialize.
 */
public class GenericPaletteImageConstants
{
  /** Default cursor */
  public static final String IMG_CURSOR_NORMAL = "IMG_CURSOR_NORMAL";
  /**
   * The cursor keys map to PNG files under the cursors folder in declareImages, and each one is
   * registered in the image registry.
   */
  public static final String IMG_CURSOR_ALTERNATE = "IMG_CURSOR_ALTERNATE";
  public static final String IMG_CURSOR_UNAVAILABLE = "IMG_CURSOR_UNAVAILABLE";
  public static final String IMG_CURSOR_TEXT = "IMG_CURSOR_TEXT";
  public static final String IMG_CURSOR_LINK = "IMG_CURSOR_LINK";
  public static final String IMG_CURSOR_MOVE = "IMG_CURSOR_MOVE";
  /**
   * The two diagonal keys point to separate files, so each diagonal direction gets its own image.
   */
  public static final String IMG_CURSOR_DIAG_RESIZE1 = "IMG_CURSOR_DIAG_RESIZE1";
  public static final String IMG_CURSOR_DIAG_RESIZE2 = "IMG_CURSOR_DIAG_RESIZE2";
  public static final String IMG_CURSOR_HORZ_RESIZE = "IMG_CURSOR_HORZ_RESIZE";
  public static final String IMG_CURSOR_VERT_RESIZE = "IMG_CURSOR_VERT_RESIZE";
  public static final String IMG_CURSOR_HELP = "IMG_CURSOR_HELP";
  public static final String IMG_CURSOR_PRECISION = "IMG_CURSOR_PRECISION";
  public static final String IMG_CURSOR_HANDWRITING = "IMG_CURSOR_HANDWRITING";

  /** Miscellaneous images */
  public static final String IMG_ANCHOR_LINK = "IMG_ANCHOR_LINK";
  /**
   * The remaining keys map to PNG files directly under the image root, not under cursors.
   */
  public static final String IMG_ANCHOR_PERCENT = "IMG_ANCHOR_PERCENT";
  public static final String IMG_ROTATE_LEFT = "IMG_ROTATE_LEFT";
  public static final String IMG_ROTATE_RIGHT = "IMG_ROTATE_RIGHT";
  public static final String IMG_SKEW_HORZ = "IMG_SKEW_HORZ";
  public static final String IMG_SKEW_VERT = "IMG_SKEW_VERT";
  /**
   * Any key passed to getImageDescriptor that was never declared returns null.
   */
  public static final String IMG_ALIGN_TOP = "IMG_ALIGN_TOP";
  public static final String IMG_ALIGN_VCENTER = "IMG_ALIGN_VCENTER";
  public static final String IMG_ALIGN_BOTTOM = "IMG_ALIGN_BOTTOM";
  public static final String IMG_ALIGN_LEFT = "IMG_ALIGN_LEFT";
  public static final String IMG_ALIGN_HCENTER = "IMG_ALIGN_HCENTER";
  public static final String IMG_ALIGN_RIGHT = "IMG_ALIGN_RIGHT";
}
