/**
 * A panel of rows of cells, each cell in one of four states.
 */
public class MeterPanel extends Panel {

  public MeterView view;
  public MeterView table;
  public MeterRow[] rows;

  public MeterPanel(Screen screen, int category) {
  }

  /**
   * Row and cell are not checked; an index out of range throws ArrayIndexOutOfBoundsException.
   */
  public byte cellState(int row, int cell) {
    return this.rows[row].cells[cell];
  }

  public void setCellState(int row, int cell, byte state) {
    this.rows[row].cells[cell] = state;
  }

  public void refresh(int elapsed, int delta) {
    Engine.refresh(this);
  }

  /**
   * Only the flag changes; nothing is repainted here.
   */
  public void onVisibility(boolean shown) {
    this.visible = shown;
  }
}
