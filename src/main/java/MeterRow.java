/**
 * One row of meter cells.
 */
public final class MeterRow {

  public int cellCount;
  /**
   * One state byte for each cell; cellCount is kept apart from the array.
   */
  public byte[] cells;
}
