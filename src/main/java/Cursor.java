/**
 * The map cursor: its tile, its selection and the box it takes on screen.
 */
public final class Cursor extends Element {

  public int tileA;
  public int tileB;
  public Selection selection;
  public Sprite sprite;
  /**
   * The box on screen starts at zero until set.
   */
  public short drawnX;
  public short drawnY;
  public short drawnWidth;
  public short drawnHeight;
}
