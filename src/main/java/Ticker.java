/**
 * Scrolls HUD messages.
 */
public final class Ticker {

  /**
   * Takes the HUD updater whose messages it scrolls.
   */
  public Ticker(HudUpdater updater) {
  }
}
