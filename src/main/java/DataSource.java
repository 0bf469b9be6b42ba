/**
 * A resource pack being read: input gives the whitespace-separated tokens of one data file, and
 * table is what has been read of it so far.
 */
public final class DataSource {

  public java.io.Reader input;
  /**
   * Entries are keyed by their index, and readObject resolves only indexes read earlier.
   */
  public ObjectTable table;
}
