/**
 * A tab of a tabbed panel, known by its id.
 */
public final class Tab {

  public int id;

  public Tab(TabbedPanel panel, int id) {
    this.id = id;
  }
}
