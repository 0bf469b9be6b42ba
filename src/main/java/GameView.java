/**
 * The game view on the screen, with its notice and touch state.
 */
public final class GameView extends Panel {

  public Screen owner;
  public Notice notice = new Notice();
  public boolean paused;
  public boolean touched;
  public boolean dirty;
  public KeyState touchState = new KeyState();

  public GameView(Screen owner) {
    this.owner = owner;
  }
}
