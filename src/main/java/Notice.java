/**
 * A message shown over the game view for a time.
 */
public final class Notice {

  public boolean active;
  /**
   * showNotice sets 4000 and startMove may set 0; elapsed counts up from 0.
   */
  public int duration;
  public int kind;
  public int elapsed;
  /**
   * Rises with each notice shown; resetGameView sets it back to 0.
   */
  public int count;
}
