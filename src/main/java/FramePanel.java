/**
 * A frame; it does not keep the icons it is given.
 */
public final class FramePanel extends Panel {

  public FramePanel(Icon icons) {
  }
}
