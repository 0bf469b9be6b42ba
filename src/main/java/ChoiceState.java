/**
 * The choice a popup shows.
 */
public final class ChoiceState {

  /**
   * Starts at 0 until set.
   */
  public int index;
}
