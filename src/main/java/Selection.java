/**
 * What is selected on the map: its mode, cell, size and the object in focus.
 */
public final class Selection {

  public int mode;
  /**
   * -1, -1 marks no cell; tileA and tileB then return -1.
   */
  public int[] cell = {-1, -1};
  public MapObject focus;
  public int width = 1;
  public int depth = 1;
  public boolean anchored;

  public int size() {
    // The width only; depth is kept apart and may differ.
    return this.width;
  }

  public int tileA() {
    return this.cell[0];
  }

  public int tileB() {
    return this.cell[1];
  }
}
