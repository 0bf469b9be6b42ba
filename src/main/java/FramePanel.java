/**
 * A frame drawn with the icons it is given.
 */
public final class FramePanel extends Panel {

  public Icon icons;

  public FramePanel(Icon icons) {
    this.icons = icons;
  }
}
