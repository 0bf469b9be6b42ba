/**
 * The equipment page shown.
 */
public final class PageInfo {

  /**
   * The index of the equipment page shown now.
   */
  public int index;
}
