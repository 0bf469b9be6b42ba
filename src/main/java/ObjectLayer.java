/**
 * The objects on the map, in drawing order.
 */
public final class ObjectLayer {

  /**
   * Walk it with an ObjectScan, which starts at the list's head.
   */
  public NodeList list = new NodeList();
}
