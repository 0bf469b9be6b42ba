/**
 * Rects of one map list, walked from its source list.
 */
public final class EdgeList {

  /**
   * next starts null, so hasNext is false until next is set from the source list.
   */
  public NodeList source = new NodeList();
  public Node current;
  public Node next;
}
