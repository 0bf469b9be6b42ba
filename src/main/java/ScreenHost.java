/**
 * What the screens share: the session, the settings and messages, the connection, the ownership of
 * slots, the HUD layer, the equipment page, the data of the open dialog, the screen shown and the
 * map view.
 */
public final class ScreenHost {

  public Session session;
  public Widget hudLayer;
  public PageInfo pageInfo = new PageInfo();
  public OptionSet options = new OptionSet();
  public OptionSet messages = new OptionSet();
  public Connection connection = new Connection();
  /**
   * Set from the new session's ownership when startGame begins a game.
   */
  public Ownership ownership;
  public ResourceData data;
  public Screen current;
  public View gameScreen;
  /**
   * The player's profile, read through Ui.getPlayer and Ui.profile.
   */
  public Profile profile = new Profile();
}
