/**
 * Goods in stock by choice, and the choice made.
 */
public final class Stock {

  public int[] counts = new int[3];
  /**
   * -1 is no choice; Ui.choose sets it and takes one from the count of the choice made.
   */
  public int choice = -1;
  public int amount;
}
