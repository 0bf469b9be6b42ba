/**
 * Module that creates five tabs bound to this panel with ids 2, 1, 5, 3 and 6, keeps the screen
 * and selection it was given, and starts with the map tab current.
 */
public final class TabbedPanel extends Module {

  public Selection location;
  public Screen context;
  public Tab mapTab;
  public Tab questTab;
  public Tab chatTab;
  public Tab inventoryTab;
  public Tab currentTab;
  public boolean active;
  public Tab mainTab;

  public TabbedPanel(Screen context, Selection location) {
    super();
    this.context = context;
    this.location = location;
    this.chatTab = new Tab(this, 2);
    this.mainTab = new Tab(this, 1);
    this.questTab = new Tab(this, 5);
    this.mapTab = new Tab(this, 3);
    this.inventoryTab = new Tab(this, 6);
    this.currentTab = this.mapTab;
  }
}
