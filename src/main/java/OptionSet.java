/**
 * Sound, difficulty and display settings, and the sound player.
 */
public final class OptionSet extends OptionBase {

  public int difficulty;
  public int display;
  /**
   * Sound starts on; command -61 turns it off and closes the player.
   */
  public boolean enabled = true;
  public javax.microedition.media.Player player;
}
