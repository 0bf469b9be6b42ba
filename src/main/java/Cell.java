/**
 * A lit cell of the map, with a light level for each of the two light slots.
 */
public final class Cell extends Entity {

  /**
   * -1 means unlit in each slot until applyLight sets it.
   */
  public byte[] levels = {-1, -1};
  public boolean blocked;
}
