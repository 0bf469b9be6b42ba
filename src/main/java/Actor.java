/**
 * The player on the map: where it stands, what it does and when it steps next.
 */
public final class Actor extends MapObject {

  public int command;
  public int countdown;
  public int state;
  public MapObject target;
  public boolean fast;

  public short column() {
    return this.column;
  }

  public short row() {
    return this.row;
  }

  public void step(int state) {
  }
}
