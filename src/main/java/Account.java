/**
 * The account of the player.
 */
public final class Account {

  /**
   * False until set, as Java starts boolean fields at false.
   */
  public boolean active;
}
