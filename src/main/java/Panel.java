/*
 * Paints each visible child in list order, so later children cover earlier ones; the target is
 * shifted to the child's origin and back around each paint, and a clipped panel holds its children
 * to its own width and height.
 */
import java.util.Vector;

/**
 * A widget holding other widgets, painted in order over its own area.
 */
public class Panel extends Widget {

  public Vector children = new Vector();
  public boolean clipped;
  public byte style;
  public Session session;
  public Element listener;
  public Icon prevArrow;
  public Icon nextArrow;

  public void paint(RenderTarget target) {
    if(this.clipped) {
      target.clipTo(0, 0, this.width, this.height);
    }
    for(int i = 0; i < this.children.size(); i++) {
      Element child = (Element)this.children.elementAt(i);
      if(child.visible) {
        // Each child paints in its own coordinates, so the shift is undone right after, before the
        // next sibling.
        target.translate(child.x, child.y);
        child.paint(target);
        target.translate(-child.x, -child.y);
      }
    }
    if(this.clipped) {
      target.restoreClip();
    }
  }
}
