/**
 * Column widths and offsets of the game screen, and the mode state of the game.
 */
public final class LayoutMetrics {

  /**
   * Both arrays hold eight entries, zero until filled.
   */
  public int[] widths = new int[8];
  public int[] offsets = new int[8];
  public byte state = 9;
  public boolean hints;
}
