/**
 * Something that produces as time passes.
 */
public class Producer {

  public int produced;

  /**
   * What a building produces brings the city a tenth of it as money (stat 0).
   */
  public void advance(int amount) {
    this.produced += amount;
    // Integer division drops the remainder on each call: 19 gives 1, 9 gives 0.
    Engine.city().stats[0] += amount / 10;
  }
}
