/**
 * The alerts badge, scrolled by the game screen's scroll state.
 */
public final class Badge extends TextLabel {

  public int offset;
}
