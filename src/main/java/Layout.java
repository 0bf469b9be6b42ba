import java.util.Vector;

/**
 * Lays out the panels of a view as it advances.
 */
public final class Layout {

  public Vector panels = new Vector();

  public void advance(int elapsed, int delta) {
    for(int i = 0; i < this.panels.size(); i++) {
      // Every attached panel is relaid on each advance, in attach order.
      Engine.relayout((Panel)this.panels.elementAt(i));
    }
  }

  public void attach(Panel panel) {
    // Duplicates are kept, so a panel attached twice is relaid twice.
    this.panels.addElement(panel);
  }
}
