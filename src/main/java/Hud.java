/**
 * The HUD of the game screen: its window and pages.
 */
public final class Hud {

  public Window window = new Window();
  /**
   * Starts null; the five pages below carry types 1, 2, 3, 4 and 0.
   */
  public HudPage page;
  public HudPage mainPage = new HudPage(1);
  public HudPage statusPage = new HudPage(2);
  public HudPage mapPage = new HudPage(3);
  public HudPage tradePage = new HudPage(4);
  public HudPage infoPage = new HudPage(0);
  public HudUpdater updater;

  public Hud(Screen screen, Actor player) {
  }
}
