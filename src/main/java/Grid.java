/**
 * A grid of cells: the layout of a dialog pane, or the nodes of the visibility grid.
 */
public final class Grid extends Panel {

  public int columns;
  public int rows;
  public Group content = new Group();
  public Node[] nodes;
  public boolean[] marks;
  public int originX;
  public int originY;
  public int cellSize = 1;

  public Grid() {
    this(168, 84);
    this.originX = 84;
    this.originY = 42;
  }

  public Grid(int columns, int rows) {
    this.columns = columns;
    this.rows = rows;
  }
}
