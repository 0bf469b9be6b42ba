/**
 * A tab of a tabbed panel, known by its id.
 */
public final class Tab {

  public TabbedPanel panel;
  public int id;

  public Tab(TabbedPanel panel, int id) {
    this.panel = panel;
    this.id = id;
  }
}
