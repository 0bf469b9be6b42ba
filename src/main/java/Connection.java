/**
 * The link to another phone: state 0 is none, 1 hosting and 2 joined.
 */
public final class Connection {

  /**
   * A new connection starts at 0, with no link.
   */
  public int state;
}
