/**
 * A linked list of nodes.
 */
public class NodeList {

  public Node head;
  /**
   * size is kept beside head; the nodes are walked through next.
   */
  public int size;
}
