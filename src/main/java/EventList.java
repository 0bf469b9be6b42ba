/**
 * The count of events waiting to be shown.
 */
public final class EventList {

  /**
   * Starts at zero, meaning no events are waiting.
   */
  public int count;
}
