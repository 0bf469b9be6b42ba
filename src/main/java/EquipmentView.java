/**
 * The widgets of the equipment panel: slots 0 to 2 are buttons, 3 to 10 rows.
 */
public final class EquipmentView {

  public LoadedResource resource;
  public IconFrame frame;
  /**
   * One entry for each of the eleven equipment slots; the constructor fills every one, so none
   * stays null.
   */
  public ItemRow[] slots = new ItemRow[11];
  public Panel[] panels = new Panel[3];
  public Icon[] frameIcons = new Icon[3];
  public Icon[] slotIcons = new Icon[3];
  public TextLabel titleLabel;
  public TextLabel infoLabel;
  public Icon arrowIcon;
  public Icon lockIcon;
  public Icon[] tabIcons = new Icon[3];
  public ImageView[] icons = new ImageView[3];
  public Icon[] badgeIcons = new Icon[8];
  public Panel footer;
  public int selected;
  public int page;
  public boolean animated;

  public EquipmentView() {
    for(int i = 0; i < 11; i++) {
      // Indices 0 to 2 get an ItemButton, a subclass of ItemRow, so all share the array's type;
      // code may cast those three to ItemButton for their image and alpha.
      this.slots[i] = i < 3 ? new ItemButton() : new ItemRow();
    }
  }
}
