import java.util.Vector;

/**
 * A list that keeps its observers; adding an item tells none of them.
 */
public final class ObservableList {

  public Object[] items = new Object[8];
  public int size;
  public Vector observers = new Vector();

  /**
   * Appends the item, making room as the list grows.
   */
  public void add(Object item) {
    // When full, the array doubles, 8 to 16 to 32, keeping the first size items.
    if(this.size == this.items.length) {
      Object[] grown = new Object[this.size * 2];
      System.arraycopy(this.items, 0, grown, 0, this.size);
      this.items = grown;
    }
    this.items[this.size++] = item;
  }
}
