/**
 * An element that can be moved from one panel to another.
 */
public class Widget extends Element {

  /**
   * Leaves the old host and joins the new one; null only detaches.
   */
  public void setParent(Panel panel) {
    // The old host drops the widget first, so this call never leaves it listed under two hosts.
    if(this.host != null) {
      this.host.children.removeElement(this);
    }
    this.host = panel;
    if(panel != null) {
      panel.children.addElement(this);
    }
  }

  public void attachTo(Group group) {
    this.setParent(group);
  }
}
