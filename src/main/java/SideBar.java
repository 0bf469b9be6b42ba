/**
 * The buttons of the side panel.
 */
public final class SideBar extends Panel {

  public Widget leftButton = new Widget();
  public Widget rightButton = new Widget();
  public Widget menuButton = new Widget();
  /**
   * The speed shown; Ui.setSpeed sets it and invalidates the bar.
   */
  public byte speed;
}
