/*
 * Attribute arrays for the two GIF views; each index constant is a position in its array, so
 * GifTextureView_isOpaque is 1.
 */
package pl.droidsonroids.gif;

public final class R$styleable {
  public static int GifTextureView_gifSource = 0x00000000;
  public static int GifTextureView_isOpaque = 0x00000001;
  public static int[] GifTextureView = { 0x7f040238, 0x7f04027a };
  public static int GifView_freezesAnimation = 0x00000000;
  public static int[] GifView = { 0x7f040234 };

  private R$styleable() {}
}
