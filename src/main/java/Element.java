/**
 * A rectangle of the screen tree, placed relative to the panel that hosts it.
 */
public class Element {

  public short x;
  public short y;
  public short width;
  public short height;
  public boolean visible = true;
  /**
   * A null host ends the bubbling of actions, and onAction then gives false.
   */
  public Panel host;

  /**
   * Resource data gives x, y, width and height in that order.
   */
  public void readState(DataSource source) {
    // The order must match the data file, since each value is the next token.
    this.x = Engine.readShort(source);
    this.y = Engine.readShort(source);
    this.width = Engine.readShort(source);
    this.height = Engine.readShort(source);
  }

  /**
   * An action this element does not take goes up to its host.
   */
  public boolean onAction(Element sender, int action, int value) {
    // False when no element on the way up takes the action.
    return this.host != null && this.host.onAction(sender, action, value);
  }

  public void paint(RenderTarget target) {
  }
}
