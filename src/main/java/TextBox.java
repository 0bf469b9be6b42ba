/**
 * A text label scrolled by scrollOffset pixels.
 */
public final class TextBox extends TextLabel {

  public int scrollOffset;
}
