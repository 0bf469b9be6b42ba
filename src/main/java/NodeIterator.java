/**
 * Walks a node list; next is the node to give next.
 */
public final class NodeIterator {

  public NodeList list;
  /**
   * ObjectScan sets it to the list's head, so an empty list gives no node.
   */
  public Node next;
  public Node previous;
}
