/**
 * A HUD bar and its gauge.
 */
public final class Bar extends Widget {

  public Gauge gauge = new Gauge();
}
