/**
 * The stats dialog's frame panel.
 */
public final class FramePanel extends Panel {

  public FramePanel(Icon icon) {
  }
}
