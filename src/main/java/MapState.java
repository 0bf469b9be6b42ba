/**
 * The map of the city: its tiles, its districts and whether it changed.
 */
public final class MapState {

  /**
   * One int a tile: 252 * 168 gives 42336 entries.
   */
  public int[] tiles = new int[252 * 168];
  public boolean changed;
  public boolean statsEnabled;
  public boolean locked;
  public Districts districts = new Districts();
  public Selection selection = new Selection();
  public GameMap layout = new GameMap();
  public Registry registry = new Registry();
  /** The coverage layer over the secondary district, built when the city changes. */
  public LightMap coverage;
  public PathFinder finder;
}
