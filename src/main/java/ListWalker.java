/**
 * Walks one node list with its iterator.
 */
public final class ListWalker {

  public NodeIterator iterator = new NodeIterator();

  public ListWalker(NodeList list) {
    this.iterator.list = list;
    // The walk starts at the head; a null list throws here.
    this.iterator.next = list.head;
  }
}
