/**
 * Scrolls HUD messages.
 */
public final class Ticker {

  public HudUpdater updater;

  public Ticker(HudUpdater updater) {
    this.updater = updater;
  }
}
