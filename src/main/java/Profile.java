/**
 * The profile of the player: mode, last mode, stats and settings.
 */
public final class Profile {

  /**
   * Mode 1 until the player picks one; bit 4 (modes 7 and 31) makes a game endless.
   */
  public short mode = 1;
  public short lastMode = 1;
  public PlayerStats stats = new PlayerStats();
  public Settings settings = new Settings();
}
