/**
 * Walks the objects of a layer.
 */
public final class ObjectScan {

  public NodeIterator iterator = new NodeIterator();

  public ObjectScan(ObjectLayer layer) {
    this.iterator.list = layer.list;
    // The walk starts at the head as it is now; an empty layer gives null.
    this.iterator.next = layer.list.head;
  }
}
