/**
 * A panel laid over another: the dialog overlay, a HUD grid or the map viewport.
 */
public class Overlay extends Panel {

  public int columns;
  public int rows;
  public byte type;
  public ResourceHandle resources;
  public Group bound;

  public Overlay() {
  }

  public Overlay(int columns, int rows) {
    this.columns = columns;
    this.rows = rows;
  }

  public Overlay(byte type) {
    this.type = type;
  }

  public void load() {
  }

  public void unload() {
  }

  public void clear() {
  }

  public void bind(Group group) {
    this.bound = group;
  }

  public void commit() {
  }
}
