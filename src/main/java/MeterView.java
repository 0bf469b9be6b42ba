/**
 * The rows of a meter and the row selected.
 */
public final class MeterView {

  public int rowCount;
  /**
   * The selected row and column of the meter, kept apart from rowCount.
   */
  public int selectedRow;
  public int selectedColumn;

  public MeterView(MeterPanel panel) {
  }
}
