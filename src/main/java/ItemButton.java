/**
 * An equipment button: an image drawn with an alpha.
 */
public final class ItemButton extends ItemRow {

  public ImageView image;
  public int alpha;

  public void setAlpha(int alpha) {
    this.alpha = alpha;
  }
}
