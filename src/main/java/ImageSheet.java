/**
 * An image cut into equal frames.
 */
public final class ImageSheet {

  /**
   * Null until loaded; ImageView then paints a blank frame-sized image instead.
   */
  public javax.microedition.lcdui.Image image;
  public int frameWidth;
  public int frameHeight;
}
