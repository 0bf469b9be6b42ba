/**
 * Something that produces as time passes.
 */
public class Producer {

  public int produced;

  public void advance(int amount) {
    this.produced += amount;
  }
}
