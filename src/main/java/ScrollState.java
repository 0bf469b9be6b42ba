/**
 * The scroll of the alerts badge.
 */
public final class ScrollState {

  public int position;
  public boolean reset;
  public int offsetX;

  /**
   * Only x is kept; scrollChanged compares it with position.
   */
  public void setOffset(int x, int y) {
    this.offsetX = x;
  }
}
