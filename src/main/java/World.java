/**
 * The world of the map: the actor, the terrain, the markers and the structure drawer.
 */
public final class World {

  public Actor actor = new Actor();
  public MarkerSheet markers = new MarkerSheet();
  public TileSet structures = new TileSet();
  public Terrain terrain = new Terrain();
  /**
   * Built from the terrain's list, so terrain must be initialised on the line above.
   */
  public ListWalker walker = new ListWalker(this.terrain.objects.list);
  public boolean active = true;
  public MapState map;
}
