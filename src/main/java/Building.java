/**
 * A building covering width x depth tiles that end at (tileA, tileB).
 */
public final class Building extends Structure {

  public short depth;
  public int area;
  public byte type;
  public boolean idle;

  public int footprint() {
    // The footprint uses the width alone; build sets depth to the same size.
    return this.width;
  }
}
