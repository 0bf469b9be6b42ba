/**
 * A panel showing the first frame of an image sheet behind its children.
 */
public final class ImageView extends Panel {

  public ImageSheet sheet;

  public ImageView(ImageSheet sheet) {
    this.sheet = sheet;
  }
}
