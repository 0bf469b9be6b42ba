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
  public int shownPercent = -1;
}
