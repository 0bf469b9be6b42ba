/**
 * A zone of the map: its three lists of buildings and its anchor.
 */
public final class Zone {

  /**
   * Three lists, each created empty, reached by index 0 to 2.
   */
  public NodeList[] lists = {new NodeList(), new NodeList(), new NodeList()};
  public MapObject anchor = new MapObject();
}
