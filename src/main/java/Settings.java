/**
 * Settings of the display and the HUD.
 */
public final class Settings {

  public boolean firstPage = true;
  public boolean extendedHud;
  public Gauge population = new Gauge();
  /**
   * Set while a connection is hosted or joined (commands -82 and -83).
   */
  public boolean competitive;
  public boolean shake = true;
}
