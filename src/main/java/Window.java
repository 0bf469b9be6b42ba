/**
 * A framed window with a body panel.
 */
public final class Window extends Panel {

  public Panel body = new Panel();
}
