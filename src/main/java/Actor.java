/**
 * The player on the map: where it stands, what it does and when it steps next.
 */
public final class Actor extends MapObject {

  public int command;
  public int countdown;
  public int state;
  public MapObject target;
  public boolean fast;
  /** The tile the actor heads for: its row (tileA) and column (tileB). */
  public short headRow;
  public short headColumn;

  public short column() {
    return this.column;
  }

  public short row() {
    return this.row;
  }

  /**
   * A step, in whatever state the tick steps the actor: one tile toward where it heads on each
   * axis, its tile (tileA, tileB) following its row and column.
   */
  public void step(int state) {
    // tileA and tileB are kept equal to row and column, so the objectAt and covers checks find the
    // actor where it now stands.
    this.row = this.tileA = toward(this.row, this.headRow);
    this.column = this.tileB = toward(this.column, this.headColumn);
  }

  static short toward(short value, short goal) {
    // Moves at most one step, so toward(5, 8) gives 6 and toward(8, 8) gives 8.
    return (short)(value < goal ? value + 1 : value > goal ? value - 1 : value);
  }
}
