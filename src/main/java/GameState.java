public final class GameState {

  public boolean paused;
  public Popup popup;
  public MapState screen;
  public InputHandler input;
  public EventList listA = new EventList();
  public EventList listB = new EventList();
  public KeyState keyState = new KeyState();
  public Config config;
  /**
   * Pool preallocated for 161 items with stride 1.
   */
  public ObjectPool buffer = new ObjectPool(161, 1);
  public AnimationQueue animator = new AnimationQueue();
  public Zone level;
}
