/**
 * A text label scrolled by scrollOffset pixels.
 */
public final class TextBox extends TextLabel {

  public int scrollOffset;

  public void paint(RenderTarget target) {
    // Shifted up by the offset while painting, then shifted back.
    target.translate(0, -this.scrollOffset);
    super.paint(target);
    target.translate(0, this.scrollOffset);
  }
}
