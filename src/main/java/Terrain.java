/**
 * The city: its objects and its stats by id 0..12.
 */
public final class Terrain {

  public ObjectLayer objects = new ObjectLayer();
  public int[] stats = new int[13];
}
