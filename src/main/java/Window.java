/**
 * A framed window with a body panel.
 */
public final class Window extends Panel {

  public Panel body = new Panel();

  public Window() {
    this.body.setParent(this);
  }

  public void paint(RenderTarget target) {
    // The background fills the whole window before the children paint over it.
    target.graphics.setColor(0x203040);
    target.graphics.fillRect(0, 0, this.width, this.height);
    super.paint(target);
  }
}
