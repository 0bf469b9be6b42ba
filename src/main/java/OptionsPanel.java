/**
 * The view of a menu: its list, the marker of each entry and an open popup.
 */
public final class OptionsPanel extends ChoiceView {

  public ListView list;
  public Icon[] markers = new Icon[10];
  public Widget popup;

  public void bindWidgets() {
    // Entry 22 is the list and entries 30..38 its nine markers.
    this.bind(22, 30, 9);
  }

  /**
   * Takes the menu's list and the markers of its count entries from the menu resource.
   */
  public void bind(int listEntry, int firstMarkerEntry, int count) {
    ObjectTable table = this.resource.table;
    this.list = (ListView)Ui.tableEntry(listEntry, table);
    this.list.setParent(this);
    // count must not exceed the ten marker slots, or the store throws.
    for(int i = 0; i < count; i++) {
      this.markers[i] = (Icon)Ui.tableEntry(firstMarkerEntry + i, table);
      this.markers[i].setParent(this);
    }
    // The panel always takes the full 176 by 208 area, whatever count is.
    Ui.setBounds((short)0, (short)0, (short)176, (short)208, this);
  }
}
