/**
 * A node of the visibility grid, and a link of a node list.
 */
public final class Node {

  /**
   * parent, x, y and cost serve the grid; next and value serve the list.
   */
  public Node parent;
  public int x;
  public int y;
  public int cost;
  public Node next;
  public Object value;
}
