/**
 * A grid of cells: the layout of a dialog pane, or the nodes of the visibility grid.
 */
public final class Grid extends Panel {

  public int columns;
  public Group content = new Group();
  public Node[] nodes;
  public int originX;
  public int originY;
  public int cellSize = 1;

  /**
   * The visibility grid: one node a tile of rows 84..167 and columns 42..125.
   */
  public Grid() {
    this(84, 84);
    // Offsets 84 and 42 match the first row and column the grid covers.
    this.originX = 84;
    this.originY = 42;
    // 84 × 84 gives 7056 nodes, each filled so no slot starts null.
    this.nodes = new Node[84 * 84];
    for(int i = 0; i < this.nodes.length; i++) {
      this.nodes[i] = new Node();
    }
  }

  public Grid(int columns, int rows) {
    this.columns = columns;
  }
}
