/**
 * View that owns a Layout and passes each advance and attach call on to it after the base View
 * handles it.
 */
public abstract class BaseScreen extends View {

  public Layout layout = new Layout();

  public void advance(int elapsed, int delta) {
    super.advance(elapsed, delta);
    this.layout.advance(elapsed, delta);
  }

  public final void attach(Panel panel) {
    super.attach(panel);
    this.layout.attach(panel);
  }
}
