/**
 * The action menu of the game screen.
 */
public final class ActionMenu {

  /**
   * Each menu builds its own model when it is constructed.
   */
  public MenuModel model = new MenuModel();

  public ActionMenu(Screen screen) {
  }
}
