/**
 * An equipment row: its widgets come from the equipment resource.
 */
public class ItemRow extends Panel {

  public int index;

  public void load() {
  }

  public void bind(ObjectTable table, int index) {
    this.index = index;
  }

  public void release() {
  }

  public void attach(Panel panel, int index) {
    this.setParent(panel);
  }
}
