/**
 * The options menu of the game screen.
 */
public final class OptionsMenu {

  /**
   * The menu's state lives in its model, made together with the menu.
   */
  public OptionsModel model = new OptionsModel();

  public OptionsMenu(Screen screen) {
  }
}
