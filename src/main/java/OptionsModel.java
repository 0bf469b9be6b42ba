/**
 * The options menu, open or not.
 */
public final class OptionsModel extends MenuModel {

  /**
   * closeOptions clears it; the game input reads it to pick the menu its keys act on.
   */
  public boolean open;
}
