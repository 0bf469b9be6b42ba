import java.util.Vector;

/**
 * A view advanced every frame and painted on the screen.
 */
public abstract class View {

  public Vector panels = new Vector();

  /**
   * Refreshes the meters attached to the view.
   */
  public void advance(int elapsed, int delta) {
    for(int i = 0; i < this.panels.size(); i++) {
      // Only meter panels get the frame time; other panels are not advanced here.
      if(this.panels.elementAt(i) instanceof MeterPanel) {
        ((MeterPanel)this.panels.elementAt(i)).refresh(elapsed, delta);
      }
    }
  }

  public void attach(Panel panel) {
    this.panels.addElement(panel);
  }

  public void paint(RenderTarget target) {
    for(int i = 0; i < this.panels.size(); i++) {
      // Every element is cast to Panel, so anything put in panels directly must be a Panel.
      Panel panel = (Panel)this.panels.elementAt(i);
      if(panel.visible) {
        panel.paint(target);
      }
    }
  }
}
