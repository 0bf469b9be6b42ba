/**
 * A page of the HUD.
 */
public final class HudPage {

  public int type;
  public Panel anchor;
  /**
   * Content starts as an empty panel; grid and resource start null.
   */
  public Widget content = new Panel();
  public Overlay grid;
  public LoadedResource resource;

  public HudPage(int type) {
    this.type = type;
  }
}
