/**
 * An equipment button: an image drawn with an alpha.
 */
public final class ItemButton extends ItemRow {

  public ImageView image;
  public int alpha;

  public void load() {
    super.load();
    // The sheet stays null until bind sets it, so bind must run before this image is painted.
    this.image = new ImageView(null);
  }

  public void bind(ObjectTable table, int index) {
    super.bind(table, index);
    // Every button takes entry 245, whatever its index; only the label, set by super, varies with
    // index.
    this.image.sheet = (ImageSheet)Ui.tableEntry(245, table);
  }

  public void release() {
    super.release();
    this.image.setParent(null);
  }

  public void setAlpha(int alpha) {
    this.alpha = alpha;
  }
}
