/**
 * An object standing on the map at tile (tileA, tileB).
 */
public class MapObject extends Widget {

  public short tileA;
  public short tileB;
  public short column;
  public short row;

  public boolean isStructure() {
    return this instanceof Structure;
  }

  public boolean isBuilding() {
    return this instanceof Building;
  }

  public boolean isMarker() {
    return this instanceof Marker;
  }

  /**
   * The side of the square of tiles the object covers.
   */
  public int footprint() {
    // One tile by default; a subclass that spans more tiles overrides this.
    return 1;
  }
}
