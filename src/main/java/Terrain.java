/**
 * The city: its objects and its stats by id 0..12. 0 money: a new city has 10000, a building
 * costs 1000 and a structure 100, and each building, a producer of the progress, brings a tenth
 * of what it produces. 1 mood, the coverage level. Bars of 0..255: 2 progress to the next level,
 * 3 developed land, 4 goods in stock (of 45). Extended slots: 5 buildings, 6 structures (kinds
 * 36..50), 7 developed tiles, 8 level, 9..11 goods in stock of each kind, 12 seconds played.
 */
public final class Terrain {

  public ObjectLayer objects = new ObjectLayer();
  /**
   * Thirteen stats, ids 0..12; stat 0 gains a tenth of what each producer produces.
   */
  public int[] stats = new int[13];
}
