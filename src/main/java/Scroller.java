/**
 * Scrolls the map view; positions are 16.16 fixed point.
 */
public final class Scroller {

  public int mode;
  /**
   * In 16.16 fixed point, 65536 is 1.0 and 98304 is 1.5.
   */
  public int scrollX;
  public int scrollY;
  public int targetX;
  public int targetY;
  public boolean shaking;
  public int shakeElapsed;
  public int shakeDuration;
  public int shakeAmplitude;
  public Element viewport = new Element();

  public Scroller(Screen screen) {
  }
}
