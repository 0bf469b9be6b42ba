/**
 * Data-only holder of per-game state. The event lists, pool, queue, progress, scenario, mode and
 * stats objects are created with the instance, while references such as popup, input, config and
 * level start null.
 */
public final class GameState {

  public boolean paused;
  public Popup popup;
  public MapState screen;
  public InputHandler input;
  public EventList listA = new EventList();
  public EventList listB = new EventList();
  public KeyState keyState = new KeyState();
  public Config config;
  public ObjectPool buffer = new ObjectPool(161, 1);
  public AnimationQueue animator = new AnimationQueue();
  public Zone level;
  public Progress progress = new Progress();
  public Scenario scenario = new Scenario();
  public ModeState mode = new ModeState();
  public Stats stats = new Stats();
  public EventList alerts = new EventList();
  public boolean longPlayed;
}
