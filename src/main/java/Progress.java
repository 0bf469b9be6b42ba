/**
 * Time played: producers advance with it, and ten counters make a level.
 */
public final class Progress {

  public ObservableList producers = new ObservableList();
  public int rate;
  public int elapsed;
  public int counter;
  public int level;
  public boolean levelUp;
  public boolean levelShowing;
  public byte speed;
  /**
   * One entry for each speed 0..2; advanceProgress indexes played by speed.
   */
  public int[] cleared = new int[3];
  public int[] played = new int[3];
}
