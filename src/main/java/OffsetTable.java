/**
 * The first pane number of each page of a dialog.
 */
public final class OffsetTable {

  /**
   * offsets[i] is the number of the first pane on page i.
   */
  public int[] offsets;
}
