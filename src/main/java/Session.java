/**
 * One game being played: the city and its world, the game state, placement and ownership.
 */
public final class Session {

  public Placement placement = new Placement();
  public World world = new World();
  public GameState gameState = new GameState();
  public Ownership ownership = new Ownership();
  public Game game = new Game();
  public PlayerStats scores = new PlayerStats();
  public Account account = new Account();
  public MapState map = new MapState();
  /**
   * Set by Ui.refreshActor and Ui.onLevelUp.
   */
  public boolean dirty;
  /** Set while the action menu is open: the options menu closes. */
  public boolean menuRequested;
  public boolean tutorialDone;
  public int selectedSlot;

  /**
   * Takes the slot selected on the slot list into use.
   */
  public void load() {
    // Only the slot index changes; no other state is read or loaded here.
    this.ownership.current = this.selectedSlot;
  }
}
