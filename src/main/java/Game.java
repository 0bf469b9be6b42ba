/**
 * The kind of game played.
 */
public final class Game {

  /**
   * Both start false: a new game is neither endless nor finished.
   */
  public boolean endless;
  public boolean finished;
}
