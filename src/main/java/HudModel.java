/**
 * The widgets of the HUD and the values they show.
 */
public final class HudModel {

  public ResourceLoader assets = new ResourceLoader();
  public boolean hidden;
  public Icon[] levelIcons = new Icon[3];
  public Icon medalIcon = new Icon();
  public Icon rankIcon = new Icon();
  public TextLabel moneyLabel = new TextLabel();
  public TextLabel percentLabel = new TextLabel();
  /**
   * Starts at -1, a value no percent takes, so no percent counts as shown yet.
   */
  public int shownPercent = -1;
  /** The stat bound to each extended slot position, 0 for none, and the label showing it. */
  public int[] slotIds = new int[8];
  /**
   * Parallel to slotIds: the label at i shows the stat in slot i.
   */
  public TextLabel[] slotLabels = new TextLabel[8];
}
