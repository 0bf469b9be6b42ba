/**
 * A value shown as a gauge.
 */
public final class Gauge {

  public int value;

  public void setValue(int value) {
    // Stored as given, with no clamping.
    this.value = value;
  }
}
