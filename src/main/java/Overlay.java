/**
 * A panel laid over another: the dialog overlay, a HUD grid or the map viewport.
 */
public class Overlay extends Panel {

  public ResourceHandle resources;
  public Group bound;

  public Overlay() {
  }

  public Overlay(int columns, int rows) {
  }

  public Overlay(byte type) {
  }

  /**
   * Hidden until a pane commits it.
   */
  public void load() {
    // Hidden so nothing shows until commit makes it visible.
    Engine.setVisible(false, this);
  }

  /**
   * Leaves the pane it covers and closes its resources.
   */
  public void unload() {
    this.setParent(null);
    // Detached before its resources close, so no parent paints it afterwards.
    Engine.closeResources(this.resources);
  }

  /**
   * Leaves the pane it covers and drops its content.
   */
  public void clear() {
    this.setParent(null);
    this.children.removeAllElements();
    // bound is null after this; commit needs bind to be called again first.
    this.bound = null;
  }

  public void bind(Group group) {
    this.bound = group;
  }

  /**
   * Covers the bound group with the overlay panel of its resources (entry 0) holding its content
   * (entry 1).
   */
  public void commit() {
    // Entry 0 must be an OverlayPanel and entry 1 a Widget, or the casts throw.
    OverlayPanel panel = (OverlayPanel)Engine.tableEntry(0, this.resources.data);
    panel.content = (Widget)Engine.tableEntry(1, this.resources.data);
    panel.content.setParent(panel);
    panel.setParent(this);
    // Sized to the bound group before joining it, so it covers the group exactly.
    Engine.setBounds((short)0, (short)0, this.bound.width, this.bound.height, this);
    this.setParent(this.bound);
    Engine.setVisible(true, this);
  }
}
