/**
 * Whether the game is paused or plays itself.
 */
public final class ModeState {

  /**
   * Set through Ui.setPaused, which also rests the world while it is true.
   */
  public boolean paused;
  public boolean autoMode;
}
