/**
 * The side panel of a screen: its bar of buttons.
 */
public final class SidePanel extends Panel {

  public SideBar bar = new SideBar();
  /**
   * The panel is its own observer unless another is set.
   */
  public Object observer = this;
}
