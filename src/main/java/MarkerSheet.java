/**
 * The sprite of the map markers.
 */
public final class MarkerSheet {

  public Sprite sprite;
  /**
   * The frame of the sprite drawn for the markers.
   */
  public int frame;
}
