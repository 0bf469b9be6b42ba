/**
 * A menu: its list, the lists of its items, its resource and its view.
 */
public class MenuModel {

  public ListView list;
  /**
   * Ten item lists, one for each entry; refreshMenu and resetOptions index them by entry.
   */
  public ListView[] items = new ListView[10];
  public LoadedResource resource;
  public OptionsPanel view = new OptionsPanel();

  public void update(int now, int delta) {
    Ui.refreshMenu(this);
  }
}
