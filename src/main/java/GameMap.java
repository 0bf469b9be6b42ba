/**
 * The tile sets and rect lists of the map.
 */
public final class GameMap {

  /**
   * Three of each, built with the map, so no entry starts null.
   */
  public TileSet[] tileSets = {new TileSet(), new TileSet(), new TileSet()};
  public EdgeList[] edgeLists = {new EdgeList(), new EdgeList(), new EdgeList()};
}
