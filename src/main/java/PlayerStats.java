/**
 * The results of a player.
 */
public final class PlayerStats {

  /**
   * 0..100, set from the tutorial step by Ui.advanceStep.
   */
  public int completion;
  public int rank;
  public Progress progress = new Progress();
}
