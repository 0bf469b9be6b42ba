/**
 * The counts of the city: stock, slider, total and used, population and capacity.
 */
public final class Stats {

  public Stock stock = new Stock();
  public int sliderValue;
  public int total;
  public int used;
  public int population;
  public int capacity;
  /**
   * elapsed[0] grows in Ui.advanceProgress; Ui.elapsed reads an entry by id.
   */
  public int[] elapsed = new int[2];
}
