/**
 * Draws tiles and structures.
 */
public final class TileSet {

  /**
   * Draws the structure as a block raised over its footprint, whose far tile's top is at (x, y):
   * buildings 12 pixels high, other structures 3.
   */
  public void draw(RenderTarget target, Structure structure, int x, int y) {
    javax.microedition.lcdui.Graphics g = target.graphics;
    int size = structure.footprint();
    int lift = structure.isBuilding() ? 12 : 3;
    // The row where the sides meet: y + 7 for one tile, y for two.
    int side = y - 7 * size + 14;
    g.setColor(structure.isBuilding() ? 0x8c6e46 : 0x787878);
    // The raised front face: 28 pixels wide for each tile and lift pixels high.
    g.fillRect(x - 14 * size, side - lift, 28 * size, lift);
    // The lower triangle reaches the near point at y + 14.
    g.fillTriangle(x - 14 * size, side, x + 14 * size, side, x, y + 14);
    g.setColor(structure.isBuilding() ? 0xc8aa78 : 0xa0a0a0);
    g.fillTriangle(x - 14 * size, side - lift, x + 14 * size, side - lift, x, y + 14 - lift);
    // The top face reaches back to the far point, 14 * size - 14 above y, less the lift.
    g.fillTriangle(x - 14 * size, side - lift, x + 14 * size, side - lift, x, y - 14 * size + 14 - lift);
  }
}
