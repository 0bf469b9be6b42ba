/**
 * Keys held down.
 */
public final class KeyState {

  public int pressed;
}
