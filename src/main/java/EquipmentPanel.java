/**
 * The equipment panel of the game screen.
 */
public final class EquipmentPanel {

  public EquipmentView view = new EquipmentView();
  /**
   * One handle per view slot; both arrays hold eleven entries.
   */
  public SlotHandle[] handles = new SlotHandle[11];
  public int[] selection = new int[13];
  public Object observer = this;
  public Panel content = new Panel();
  public boolean active;

  public EquipmentPanel(Screen screen) {
  }

  /**
   * The arrow shows while the panel is active.
   */
  public void refresh() {
    // The arrow hides whenever active is false; call again after changing active.
    Ui.setVisible(this.active, this.view.arrowIcon);
  }
}
