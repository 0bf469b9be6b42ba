/**
 * The map of the city: its tiles, its districts and whether it changed.
 */
public final class MapState {

  public int[] tiles = new int[252 * 168];
  public boolean changed;
  public boolean statsEnabled;
  public boolean locked;
  public Districts districts = new Districts();
}
