/**
 * The options menu of the game screen.
 */
public final class OptionsMenu {

  public OptionsModel model = new OptionsModel();
  public Screen screen;

  public OptionsMenu(Screen screen) {
    this.screen = screen;
  }
}
