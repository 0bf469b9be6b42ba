/**
 * A build or move waiting for its place on the map.
 */
public final class Placement {

  /**
   * startBuildMode clears movePending; startMoveMode leaves buildPending as it is.
   */
  public boolean buildPending;
  public boolean movePending;
  public boolean needsSave;
  public byte column;
  public byte row;
  /** The kind of structure a pending build places. */
  public byte kind;
}
