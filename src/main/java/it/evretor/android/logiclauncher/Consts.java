/*
 * Holds the default tile background color, opaque white in ARGB.
 */
package it.evretor.android.logiclauncher;

public class Consts {

  public static int DEFAULT_COLOR = 0xFFFFFFFF;
}
