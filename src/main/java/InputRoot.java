/**
 * Where input enters the game screen.
 */
public final class InputRoot {

  /**
   * Each root builds its own handler, so none starts null.
   */
  public InputHandler handler = new InputHandler();
}
