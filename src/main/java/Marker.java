/**
 * A marker: a widget on a screen, or a map object facing a direction.
 */
public final class Marker extends MapObject {

  /**
   * The direction the marker faces when it stands on the map.
   */
  public byte direction;
}
