/**
 * The two districts of the map.
 */
public final class Districts {

  /**
   * newCity anchors both zones, and build files new buildings under the secondary one.
   */
  public Zone primary = new Zone();
  public Zone secondary = new Zone();
}
