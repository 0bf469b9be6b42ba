/**
 * The action menu of the game screen.
 */
public final class ActionMenu {

  public MenuModel model = new MenuModel();
  public Screen screen;

  public ActionMenu(Screen screen) {
    this.screen = screen;
  }
}
