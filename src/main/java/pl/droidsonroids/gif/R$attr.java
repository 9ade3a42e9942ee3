/*
 * Resource ids for three view attributes used by the GIF styleables.
 */
package pl.droidsonroids.gif;

public final class R$attr {
  public static int freezesAnimation = 0x7f040234;
  public static int gifSource = 0x7f040238;
  public static int isOpaque = 0x7f04027a;

  private R$attr() {}
}
