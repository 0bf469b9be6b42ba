/**
 * The touch state of a view or a game: each press goes straight to the screen, so none is held.
 */
public final class KeyState {
}
