/**
 * A key state; it does not keep which keys are held down.
 */
public final class KeyState {
}
