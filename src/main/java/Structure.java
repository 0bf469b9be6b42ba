/**
 * A structure built on the map; kind tells what it is.
 */
public class Structure extends MapObject {

  /**
   * Kinds 3..8 are the buildings and 36..50 the other structures, as Ui.startBuild picks them.
   */
  public byte kind;
}
