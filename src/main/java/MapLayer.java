/**
 * A layer over the map with an intensity 0..255.
 */
public class MapLayer {

  public byte category;
  public int intensity;

  /**
   * The type is kept as the category; intensity starts at 0 until set.
   */
  public MapLayer(byte type) {
    this.category = type;
  }

  public void setIntensity(int level) {
    this.intensity = level;
  }
}
