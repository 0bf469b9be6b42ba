import java.util.Vector;

/**
 * A view advanced every frame and painted on the screen.
 */
public abstract class View {

  public Vector panels = new Vector();

  public void advance(int elapsed, int delta) {
  }

  public void attach(Panel panel) {
    this.panels.addElement(panel);
  }

  public void paint(RenderTarget target) {
  }
}
