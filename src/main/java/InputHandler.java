/**
 * Takes input while enabled.
 */
public final class InputHandler {

  /**
   * Starts enabled, so input is taken until this is cleared.
   */
  public boolean enabled = true;
}
