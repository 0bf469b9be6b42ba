/**
 * A rect of tiles: right and bottom are its inclusive ends.
 */
public final class Rect {

  /**
   * right and bottom count as inside the rect, unlike width and height.
   */
  public int right;
  public int bottom;
  public int width;
  public int height;
}
