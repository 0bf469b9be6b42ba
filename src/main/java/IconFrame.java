/**
 * A frame holding one image view.
 */
public final class IconFrame extends Panel {

  /**
   * Null until an image view is set; the frame holds at most one.
   */
  public ImageView image;
}
