import java.util.Vector;

/**
 * The animations running, advanced every frame.
 */
public final class AnimationQueue {

  /**
   * Engine.animate scrolls the ListViews in here and invalidates the other Elements; it ignores
   * anything else.
   */
  public Vector running = new Vector();
}
