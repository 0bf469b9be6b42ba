/**
 * Draws tiles and structures.
 */
public final class TileSet {

  public Sprite sprite;

  public void draw(RenderTarget target, Structure structure, int x, int y) {
  }
}
