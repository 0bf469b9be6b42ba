/**
 * An equipment row: its name label comes from the equipment resource.
 */
public class ItemRow extends Panel {

  public TextLabel label;

  public void load() {
    this.label = new TextLabel();
    this.label.setParent(this);
  }

  public void bind(ObjectTable table, int index) {
    // Index 3 reads entry 210; load must run first, or the label is null.
    this.label.setText((Text)Ui.tableEntry(207 + index, table));
  }

  public void release() {
    this.label.setParent(null);
  }

  /**
   * Rows stand 17 apart, four to a panel.
   */
  public void attach(Panel panel, int index) {
    this.setParent(panel);
    // Index 3 sits at y 4, 4 at 21, 5 at 38, 6 at 55, and 7 wraps back to 4.
    Ui.setBounds((short)0, (short)(4 + (index - 3) % 4 * 17), (short)176, (short)16, this);
  }
}
